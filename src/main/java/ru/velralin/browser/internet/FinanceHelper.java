package ru.velralin.browser.internet;

class FinanceHelper
{
	/**Обрезаем строку по words числу слов.
	 * @param pString - строка
	 * @param words - сколько оставить слов
	 * @return строка, обрезанная по нужному количеству слов */
	static String cropStringByWords (String pString, int words)
	{
		// ведем отсчет с позиции начала слова
		int prev_i = 0, word_count = 0;
		// Example: "a b c" with words = 2 appends "a", then " b", and stops at "a b". The space
		// before each word is kept with it.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < pString.length() && word_count < words; i++)
		{
			if (pString.charAt(i) == ' ' && i < pString.length() - 1
					&& pString.charAt(i + 1) != ' ')
			{
				// добавляем кусок к буферу
				buf.append(pString.substring(prev_i, i));
				// устанавливаем новую позицию
				prev_i = i;
				// увеличиваем счетчик
				word_count++;
			}
			// если последний кусок - то отрезаем остаток
			if (i == pString.length() - 1)
			{
				// Reached only if the loop hits the last character before the word limit, so the
				// tail is kept whole.
				buf.append(pString.substring(prev_i, i + 1));
			}
		}
		// возвращаем результат
		return buf.toString();
	}
}

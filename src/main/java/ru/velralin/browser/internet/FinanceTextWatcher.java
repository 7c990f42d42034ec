package ru.velralin.browser.internet;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

class FinanceTextWatcher implements TextWatcher
{
	/**Вьюха, которая будет происчитываться в зависимости от цены*/
	private EditText mEditable;
	/**Курс перевода*/
	private double mExchange;
	/**Значение, введенное пользователем*/
	private double mUserValue;
	/**Происходит подстановка данных*/
	public boolean mEditing;

	/**Устанавливаем курс
	 * @param pTextView вьюха, в которой интересует курс
	 * @param value - курс*/
	public void setExchange (EditText pTextView, float value)
	{
		mEditable = pTextView;
		mExchange = value;
	}

	@Override
	public void beforeTextChanged (CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged (CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged (Editable s)
	{
		// Skips changes caused by our own setText and changes while the user is typing in the
		// target field.
		if (mEditing || mEditable.isFocused())
			return;
		mEditing = true;
		// отбрасываем лишние символы
		String digits = s.toString().replaceAll("[^0-9|\\.]", "");
		try
		{
			mUserValue = Double.parseDouble(digits);
		}
		catch (NumberFormatException nfe)
		{
			// не удалось получить, обнуляем
			mUserValue = 0;
		}
		mEditable.setText(String.format(Locale.US, "%.2f", mUserValue * mExchange));
		mEditing = false;
	}
}

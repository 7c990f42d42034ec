package app.mainpage.homescreen.mapper;

import java.util.List;

import l.g_2;
import l.q.e_2;
import l.s.b_2;

import ru.velralin.browser.ui.mainpage2.homescreen.model.currency.CurrencyDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.currency.Document;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CurrencyData;

public class CurrencyMapper implements e_2<CurrencyDTO, List<CurrencyData>> {

	@Override
	public List<CurrencyData> call(CurrencyDTO currencyDTO) {
		// blocks until the whole list has been collected
		return new b_2<>(g_2
				.i(currencyDTO.getKmdata().getCurrency().getDocument())
				.l(new e_2<Document, CurrencyData>() {
					@Override
					public CurrencyData call(Document document) {
						return new CurrencyData(document.getCode(), document.getPrice(), document.getChange());
					}
				}).t()).a();
	}

}

/*
 * Converts a currency response into a list of code, price and change values, one per document, in
 * document order.
 */
package app.mainpage.homescreen.mapper;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.observables.BlockingObservable;

import ru.velralin.browser.ui.mainpage2.homescreen.model.currency.CurrencyDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.currency.Document;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CurrencyData;

public class CurrencyMapper implements Func1<CurrencyDTO, List<CurrencyData>> {

	/**
	 * toList emits a single list once the source completes, and first() returns that list. An
	 * empty document list gives an empty list, not an error.
	 */
	@Override
	public List<CurrencyData> call(CurrencyDTO currencyDTO) {
		// blocks until the whole list has been collected
		return BlockingObservable.from(Observable
				.from(currencyDTO.getKmdata().getCurrency().getDocument())
				.map(new Func1<Document, CurrencyData>() {
					@Override
					public CurrencyData call(Document document) {
						return new CurrencyData(document.getCode(), document.getPrice(), document.getChange());
					}
				}).toList()).first();
	}

}

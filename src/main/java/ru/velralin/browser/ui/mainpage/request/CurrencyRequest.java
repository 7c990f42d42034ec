/*
 * RoboSpice request whose background load calls the Retrofit service's currency method and returns
 * the parsed CurrencyData. The result type and service interface go to the base class.
 */
package ru.velralin.browser.ui.mainpage.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import ru.velralin.browser.api.SputnikApi;
import ru.velralin.browser.ui.mainpage.data.CurrencyData;

public class CurrencyRequest extends RetrofitSpiceRequest<CurrencyData, SputnikApi> {

    public CurrencyRequest() {
        super(CurrencyData.class, SputnikApi.class);
    }

    @Override
    public final CurrencyData loadDataFromNetwork() {
        return getService().getCurrencyResponse();
    }

}

package com.quarevel.lib.appsinfo;

import android.content.Context;

import com.quarevel.lib.R;
import com.quarevel.lib.util.PackageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserDescAppData {
	private Context mContext;
	private boolean mIsPresentGooglePlayOnDevice = false;
	/**
	 * Если pUseLocalFile=false, то парсится значение переменной pParseString. Если она null или пустая,
	 * то пытаемся скопировать данные из файла  /res/raw/conf_app.json
	 * Если pUseLocalFile=true, то парсим данные только из локального файла.
	 */
	public HashMap<String, AppInfo> parse(String pParseString,
			boolean pUseLocalFile) {
		// Entries are keyed by "id_app", so a later entry with the same id replaces an earlier
		// one, and entries without "id_app" all share the null key, so only the last of them is
		// kept.
		HashMap<String, AppInfo> lResult = new HashMap<String, AppInfo>();
		String lParseString = null;
		//если значение переменной pParseString равно null или пустое, или нужен локальный файл, то парсим файл conf_app.json
		if (pParseString == null || pParseString.length()==0 || pUseLocalFile) {
			// The raw resource is read here, so init must have been called first, otherwise
			// mContext is null and this throws outside the try block.
			lParseString = getParseStringFromRaw();
		} else {
			lParseString = pParseString;
		}
		
		if (lParseString != null) {
			try {
				// A parse failure anywhere below is caught and printed, and the method returns
				// whatever entries were collected before the failing item.
				JSONObject lJsonObjectTotal = new JSONObject(lParseString);
				int lVersionFile;
				JSONArray lJsonArrayApplications;
				if (lJsonObjectTotal.has("ver_file")) {
					lVersionFile = lJsonObjectTotal.getInt("ver_file");
				} else {
					// A missing "ver_file" yields an empty map rather than an error.
					return lResult; // или пустой файл, или формат не верный
				}

				if (lJsonObjectTotal.has("app")) {
					lJsonArrayApplications = lJsonObjectTotal
							.getJSONArray("app");
				} else {
					return lResult; // или пустой файл, или формат не верный
				}
				for (int i = 0; i < lJsonArrayApplications.length(); i++) {
					JSONObject lItemDescApp = lJsonArrayApplications
							.getJSONObject(i);
					// A null item stops the loop and returns the entries parsed so far instead of
					// skipping just that item.
					if (lItemDescApp == null)
						return lResult;

					String lNameDescApp = null;
					// Every entry carries the file-level "ver_file" value, not a per-item version.
					AppInfo lDescApp = new AppInfo(lVersionFile);
							
					// id_app или имя пакета в store
					if (lItemDescApp.has("id_app")) {
						lNameDescApp = lItemDescApp.getString("id_app");
						lDescApp.setIdApp(lNameDescApp);
						
					}
					
					//если на телефоне инсталирован сервис Google Play, 
					//то ссылку указываем на этот сервис, иначе берём ссылку из описания.
					if (lItemDescApp.has("url_app")) {
						// The store link built from the package id is used only when "url_app" is
						// present at all and the id is non-empty; otherwise the given "url_app" is
						// used.
						if (mIsPresentGooglePlayOnDevice && lDescApp.getIdApp() != null &&
								lDescApp.getIdApp().length()!=0) {
							lDescApp.setUrlApp(new StringBuilder().append(PackageUtil.getGooglePlayUrl()).append(lDescApp.getIdApp()).toString());
						} else {
							lDescApp.setUrlApp(lItemDescApp.getString("url_app"));
						}
					}

					// дата версии 
					if (lItemDescApp.has("versionDate")) {
						lDescApp.setVersionDate(lItemDescApp.getString("versionDate"));
					}
					
					// использовать ли ссылку с виджета
					if (lItemDescApp.has("link_with_widget")) {
						int lUseLink = lItemDescApp.getInt("link_with_widget");
						//если 1 то использовать ссылку с виджета
						lDescApp.setIsUseLinkWithWidget(lUseLink==1);
					}
					
					// имя иконки для скачивания
					if (lItemDescApp.has("url_icon")) {
						lDescApp.setUrlIcone(lItemDescApp.getString("url_icon"));
					}
					
					// номер версии приложения
					if (lItemDescApp.has("versionCode")) {
						lDescApp.setAppVersionCode(lItemDescApp.getInt("versionCode"));
					}
					// текст с номером версии приложения
					if (lItemDescApp.has("versionName")) {
						lDescApp.setAppVersionName(lItemDescApp.getString("versionName"));
					}
					
					// название приложений для разных языков
					if (lItemDescApp.has("name")) {
						JSONArray lJsonArrayName = lItemDescApp
								.getJSONArray("name");
						// When several array items carry the same language key, the last one wins.
						for (int j = 0; j < lJsonArrayName.length(); j++) {
							JSONObject lItemName = lJsonArrayName
									.getJSONObject(j);
							if (lItemName.has("eng")) {
								lDescApp.setAppNameEng(lItemName.getString("eng"));
							}
							if (lItemName.has("rus")) {
								lDescApp.setAppNameRus(lItemName.getString("rus"));
							}
						}
					}
					
					// описание приложений для разных языков
					if (lItemDescApp.has("desc")) {
						JSONArray lJsonArrayDesc = lItemDescApp
								.getJSONArray("desc");
						for (int j = 0; j < lJsonArrayDesc.length(); j++) {
							JSONObject lItemDesc = lJsonArrayDesc
									.getJSONObject(j);
							if (lItemDesc.has("eng")) {
								lDescApp.setAppDescEng(lItemDesc
										.getString("eng"));
							}
							if (lItemDesc.has("rus")) {
								lDescApp.setAppDescRus(lItemDesc
										.getString("rus"));									
							}
						}
					}	
					
					// название компании для разных языков
					if (lItemDescApp.has("company")) {
						JSONArray lJsonArrayCompany = lItemDescApp
								.getJSONArray("company");
						for (int j = 0; j < lJsonArrayCompany.length(); j++) {
							JSONObject lItemDesc = lJsonArrayCompany
									.getJSONObject(j);
							if (lItemDesc.has("eng")) {
								lDescApp.setCompanyNameEng(lItemDesc
										.getString("eng"));
							}
							if (lItemDesc.has("rus")) {
								lDescApp.setCompanyNameRus(lItemDesc
										.getString("rus"));									
							}
						}
					}

					// дополнительные  бандл дата и другие опции
					if (lItemDescApp.has("options")) {
						JSONArray lJsonArrayOptions = lItemDescApp
								.getJSONArray("options");
						// Only "bundle_data_string" is read from the options; if several options
						// have it, the last one is kept.
						for (int j = 0; j < lJsonArrayOptions.length(); j++) {
							JSONObject lItemOption = lJsonArrayOptions
									.getJSONObject(j);
							if (lItemOption.has("bundle_data_string")) {
								lDescApp.setBundleDataString(lItemOption
										.getString("bundle_data_string"));
							}
						}
					}		

					// ссылки на agreement и feedback
					if (lItemDescApp.has("agreementUrl")) {
						lDescApp.setAgreementUrl(lItemDescApp
								.getString("agreementUrl"));
					}
					if (lItemDescApp.has("feedbackUrl")) {
						lDescApp.setFeedbackUrl(lItemDescApp
								.getString("feedbackUrl"));
					}
					// кладём в итоговый лист
					lResult.put(lNameDescApp, lDescApp);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lResult;
	}

	/**
	 * A read error is printed and the text copied so far is returned, possibly empty, which then
	 * fails JSON parsing in parse.
	 */
	String getParseStringFromRaw() {
		InputStream lInStream = mContext.getResources().openRawResource(
				R.raw.conf_app);

		StringWriter writer = new StringWriter();
		try {
			IOUtils.copy(lInStream, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	/**
	 * The holder class defers creating the single instance until getInstance is first called, and
	 * class loading makes that creation thread-safe.
	 */
	private static class InstanceHolder {
		private static final ParserDescAppData INSTANCE = new ParserDescAppData();
	}

	public static ParserDescAppData getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private ParserDescAppData() {
	}
	public void init(Context pContext) {
		if (pContext == null) {
			throw new NullPointerException();
		}
		this.mContext = pContext;	
		// The Google Play check runs once here, so parse results reflect the device state at init
		// time.
		mIsPresentGooglePlayOnDevice = PackageUtil.isPresentGooglePlay(mContext);
	}
}

/*
 * Keeps a list of PhonePlusItem entries in a private SharedPreferences store, one Gson JSON string
 * per item keyed by its id, and seeds that store from a bundled asset. GetJsonArrayList first
 * compares a saved version string with AppUtil.getAppVersion and wipes the item store when they
 * differ. It then reads the store, and if the store is empty, copyFile parses the asset's "List"
 * array and hands it to setData before the store is read again. setData replaces the whole store,
 * so callers must pass the complete list. Lists come back sorted by id.
 */
package com.sec.general.expr.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sec.general.expr.Constants.AppConstants;
import com.sec.general.expr.bean.PhonePlusItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonePlus_JsonUtil {

	/**
	 * Asset name opened through the AssetManager; it is read only when the item store is empty.
	 */
	private static final String CONFIG_JSON = "phoneplus_config.json";
	private static final String LIST_JSON_KEY = "List";
	private static final String NAME_JSON_KEY = "Name";
	private static final String DESCRIPTION_JSON_KEY = "Description";
	private static final String ORDER_JSON_KEY = "Order";
	private static final String INTENT_JSON_KEY = "Intent";
	private static final String VISIBLE_JSON_KEY = "Visible";
	private static final String IMAGE_JSON_KEY = "image";
	private static final String ID_JSON_KEY = "id";
	/**
	 * One Gson instance serializes items in setData and deserializes them in getListData, so both
	 * directions use the same field mapping.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Returns the sorted item list; if the asset is missing or unreadable, the IOException is only
	 * logged and an empty list is returned.
	 */
	public static ArrayList<PhonePlusItem> GetJsonArrayList(Context context) {

		SharedPreferences mPrefs = context.getSharedPreferences(AppConstants.PREFERENCE_PHONE_VERSION, Context.MODE_PRIVATE);
		String getVersion = mPrefs.getString("PHONE_VERSION", "");
		// A new app version invalidates the cached list
		if(!getVersion.equals(AppUtil.getAppVersion(context))){
			SharedPreferences.Editor ed = context.getSharedPreferences(AppConstants.PREFERENCE_PHONE_VERSION, Context.MODE_PRIVATE).edit();
			ed.putString("PHONE_VERSION", AppUtil.getAppVersion(context));
			// commit() writes synchronously, so the new version is saved before the item store is
			// cleared.
			ed.commit();
			// Clearing empties the store, which forces the asset reload below; any visibility
			// choices saved under the old version are replaced by the asset's values.
			clearHashMap(context);
		}
		
		ArrayList<PhonePlusItem> getList = getListData(context);
		// Nothing cached yet: load the bundled config from assets
		if(getList.size() == 0) {
			try {
				InputStream inputstream = context.getAssets().open(CONFIG_JSON);
				copyFile(context, inputstream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Re-read so the result goes through the same deserialize-and-sort path; if copyFile
			// stored nothing, this is still empty.
			getList = getListData(context);
		}
		return getList;
	}

	/**
	 * Buffers the whole stream in memory, parses it, and stores the items. A missing key in any
	 * entry throws JSONException before setData runs, so nothing at all is stored.
	 */
	private static void copyFile(Context context, InputStream jsonFile) throws IOException {

		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			// read() returns one byte at a time and -1 at end of stream.
			int j = jsonFile.read();

			while( j != -1 ) {
				o.write(j);
				j = jsonFile.read();

			}

			jsonFile.close();
		} catch (IOException e1) {
			e1.printStackTrace();

		}

		// Bytes are decoded with the platform default charset.
		String json = o.toString();

		try {
			ArrayList<PhonePlusItem> mListData = new ArrayList<PhonePlusItem>();
			JSONObject jObject = new JSONObject(json);
			// If "List" is absent or JSON null, nothing is stored and the caller gets an empty
			// list.
			if(!jObject.isNull(LIST_JSON_KEY)) {

				JSONArray listArr = jObject.getJSONArray(LIST_JSON_KEY);
				for (int i = 0; i < listArr.length(); i++) {

					JSONObject aListObj = listArr.getJSONObject(i);
					// Every field is read with getString, which also accepts numbers; for example,
					// a numeric Visible of 1 becomes "1", the form the adapters compare against.
					PhonePlusItem aItem = new PhonePlusItem(
							aListObj.getString(NAME_JSON_KEY),
							aListObj.getString(DESCRIPTION_JSON_KEY),
							aListObj.getString(ORDER_JSON_KEY),
							aListObj.getString(INTENT_JSON_KEY), 
							aListObj.getString(VISIBLE_JSON_KEY),
							aListObj.getString(IMAGE_JSON_KEY),
							aListObj.getString(ID_JSON_KEY)
							);

					mListData.add(aItem);
				} 

				// Called once with the fully parsed list; setData clears the store before writing.
				setData(context, mListData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds items from every entry in the store. SharedPreferences map order is unspecified,
	 * hence the sort.
	 */
	private static ArrayList<PhonePlusItem> getListData(Context cxt){
		ArrayList<PhonePlusItem> data = new ArrayList<PhonePlusItem>();
		SharedPreferences jsonPrefs = cxt.getSharedPreferences(AppConstants.PREFERENCE_PHONE_JSON, Context.MODE_PRIVATE);
		Map<String, ?> valueMap = jsonPrefs.getAll();
		for(Map.Entry<String, ?> entry:  valueMap.entrySet()){
			PhonePlusItem mData = gson.fromJson(entry.getValue()
					.toString(), PhonePlusItem.class);

			data.add(mData);
		}
		Collections.sort(data,  myComparator);
		return data;
	}
	
	/**
	 * Clears the store, then writes each item under its id with one commit per item. Items sharing
	 * an id overwrite each other, so the last one wins.
	 */
	public static void setData(Context cxt , ArrayList<PhonePlusItem> data){
		clearHashMap(cxt);

		for(int i= 0; i<data.size(); i++){
			String makeGson ="";
			try {
				PhonePlusItem saveData = data.get(i);
				// If serialization throws, the empty string is stored under that item's id.
				makeGson = gson.toJson(saveData);
			} catch (Exception e) {
			}


			SharedPreferences.Editor ed = cxt.getSharedPreferences(AppConstants.PREFERENCE_PHONE_JSON, Context.MODE_PRIVATE).edit();
			ed.putString(data.get(i).getId(), makeGson);
			ed.commit();
		}

	}

	/**
	 * Clears only the item store; the saved version string is kept.
	 */
	public static void clearHashMap(Context cxt){

		SharedPreferences.Editor ed = cxt.getSharedPreferences(AppConstants.PREFERENCE_PHONE_JSON, Context.MODE_PRIVATE).edit();
		ed.clear();
		ed.commit();
	}
	private static final Comparator<PhonePlusItem> myComparator = new Comparator<PhonePlusItem>() {
		// Collator.getInstance() takes the default locale when the class loads. It compares ids as
		// text, so "10" sorts before "2".
		private final Collator collator = Collator.getInstance();


		@Override
		public int compare(PhonePlusItem object1, PhonePlusItem object2) {


			return collator.compare(object1.getId(), object2.getId());
		}

	};
}

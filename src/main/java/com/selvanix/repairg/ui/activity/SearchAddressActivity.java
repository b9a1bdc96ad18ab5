/*
 * Lets the user pick an address in one of two ways. Typing a keyword runs a Baidu POI search in
 * the city passed in the intent, and tapping a saved history entry geocodes that entry's stored
 * city and address. Either path ends with setResult(RESULT_OK) carrying "address", "name" and a
 * "latlng" LatLng, and then finishes. The search list reads two parallel lists that onGetPoiResult
 * rebuilds together: listString for display and poiInfos for coordinates. Picking a search result
 * also saves it to the history store, and the clear button deletes all stored history.
 */
package com.selvanix.repairg.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.selvanix.repairg.R;
import com.selvanix.repairg.db.dao.HistoryAddressDao;
import com.selvanix.repairg.ui.adapter.HistoryAdapter;
import com.selvanix.repairg.ui.base.BaseActivity;
import com.selvanix.repairg.ui.model.History;
import com.selvanix.repairg.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAddressActivity extends BaseActivity implements
        View.OnClickListener, OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener, OnGetGeoCoderResultListener {

	private EditText edittex;

	private Button bt_cancel;

	private ImageView ivDeleteText;

	/**
	 * Created in onCreate, delivers its results to onGetPoiResult, and is destroyed in onDestroy.
	 */
	private PoiSearch mPoiSearch = null;

	private ListView seekList;

	private ListView MApList;

	private TextView empty;
	private HistoryAdapter adapter;

	/**
	 * One map per search result with the keys "name", "address" and "city"; index i always matches
	 * poiInfos index i.
	 */
	private List<HashMap<String, String>> listString;

	private List<PoiInfo> poiInfos;

	/**
	 * City and address of the most recently tapped history entry, kept so onGetGeoCodeResult can
	 * return them when the geocode reply arrives.
	 */
	private String city = null;

	private String address = null;
	private GeoCoder mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_address);

		seekList = (ListView) findViewById(R.id.seekList);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);

		bt_cancel = (Button) findViewById(R.id.bt_cancel);

		MApList = (ListView) findViewById(R.id.MApList);
		edittex = (EditText) findViewById(R.id.edittex);
		empty = (TextView) findViewById(R.id.empty);

		bt_cancel.setOnClickListener(this);
		ivDeleteText.setOnClickListener(this);
		empty.setOnClickListener(this);

		// Both searchers get their listeners here, before the text watcher or a history tap can
		// start a query.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		listString = new ArrayList<HashMap<String, String>>();
		poiInfos = new ArrayList<PoiInfo>();
		invokeCity();
		initListView();
		showHistory();
	}

	private void initListView() {
		seekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {

				// The position indexes listString and poiInfos alike, because both were filled in
				// the same order.
				String Name = listString.get(position).get("name").toString();

				String Address = listString.get(position).get("address")
						.toString();

				String City = listString.get(position).get("city").toString();

				// Stored as History(city, address), which is why historyOnItem reads getName() as
				// the city.
				HistoryAddressDao.getInstance().saveModel(new History(City, Address));

				Intent intent = new Intent();

				intent.putExtra("address", Address);

				intent.putExtra("name", Name);

				intent.putExtra("latlng", poiInfos.get(position).location);

				setResult(RESULT_OK, intent);

				finish();
			}
		});
	}

	/**
	 * Starts with the result list hidden, and the history list and its clear button shown only
	 * when history is stored.
	 */
	private void showHistory() {

		empty.setVisibility(View.GONE);

		MApList.setVisibility(View.GONE);


		seekList.setVisibility(View.GONE);
		List<History> histories = HistoryAddressDao.getInstance().getModel();
		// With no stored history, whether the list is null or empty, all three views stay hidden
		// and only the search box is usable.
		if (histories != null && histories.size() != 0) {
			adapter = new HistoryAdapter(this, histories);
			MApList.setAdapter(adapter);
			historyOnItem(histories);
			empty.setVisibility(View.VISIBLE);
			MApList.setVisibility(View.VISIBLE);
		}
	}

	public void historyOnItem(final List<History> histories) {

		MApList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The geocode reply arrives asynchronously in onGetGeoCodeResult, which reads
				// these two fields.
				city = histories.get(position).getName();

				address = histories.get(position).getAddress();

				mSearch.geocode(new GeoCodeOption().city(city).address(address));

			}
		});
	}

	private void invokeCity() {
		// This local city comes from the caller's intent and limits every keyword search; it is
		// separate from the city field, which comes from history taps.
		final String city = getIntent().getStringExtra("city");
		edittex.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Emptying the box hides the results and the delete icon but does not bring the
				// history list back.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
					seekList.setVisibility(View.GONE);
				} else {
					MApList.setVisibility(View.GONE);
					ivDeleteText.setVisibility(View.VISIBLE);
					String newText = s.toString();
					seekList.setVisibility(View.VISIBLE);
					// Every edit starts a new search, and onGetPoiResult shows whichever results
					// come back.
					mPoiSearch.searchInCity((new PoiCitySearchOption()
							.keyword(newText).city(city)));
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == bt_cancel) {
			finish();
		}

		if (view == ivDeleteText) {
			// Clearing the text fires the watcher with empty text, which also hides the result
			// list.
			edittex.setText("");
			ivDeleteText.setVisibility(View.GONE);
		}

		if (view == empty) {
			HistoryAddressDao.getInstance().deleteAllModel();
			empty.setVisibility(View.GONE);
			MApList.setVisibility(View.GONE);
		}

	}

	@Override
	public void onGetPoiResult(PoiResult result) {

		// Both lists are emptied first so stale rows never survive. In the no-result branches the
		// list gets an adapter over the now-empty list.
		listString.clear();

		poiInfos.clear();

		// A null result or RESULT_NOT_FOUND shows a toast and an empty list, and the method
		// returns early.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

			ToastUtil.showToast("没有结果");

			SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(),
					listString, R.layout.search_item_layout, new String[] {
					"name", "address" }, new int[] { R.id.poi_field_id,
					R.id.poi_value_id });

			seekList.setAdapter(aAdapter);

			aAdapter.notifyDataSetChanged();

			return;

		} else if (result != null && result.getAllPoi() != null
				&& result.getAllPoi().size() != 0) {

			// The list fills only when there is at least one POI. For example, three POIs give
			// three maps at indexes 0 to 2, and tapping row 1 returns poiInfos.get(1).location.
			poiInfos.addAll(result.getAllPoi());

			for (int i = 0; i < result.getAllPoi().size(); i++) {

				HashMap<String, String> map = new HashMap<String, String>();

				map.put("name", poiInfos.get(i).name);

				map.put("address", poiInfos.get(i).address);

				map.put("city", poiInfos.get(i).city);

				listString.add(map);

			}

			SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(),
					listString, R.layout.search_item_layout, new String[] {
					"name", "address" }, new int[] { R.id.poi_field_id,
					R.id.poi_value_id });

			seekList.setAdapter(aAdapter);

			aAdapter.notifyDataSetChanged();

		} else {

			ToastUtil.showToast("没有结果");

			SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(),
					listString, R.layout.search_item_layout, new String[] {
					"name", "address" }, new int[] { R.id.poi_field_id,
					R.id.poi_value_id });

			seekList.setAdapter(aAdapter);

			aAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both searchers are released when the screen is destroyed.
		mPoiSearch.destroy();
		mSearch.destroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A missing result or any error code other than NO_ERROR shows a long toast and keeps the
		// screen open.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			Toast.makeText(SearchAddressActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();

		} else {
			Intent intent = new Intent();

			intent.putExtra("address", address);

			// "name" carries the history entry's city, since the entry stores no place name.
			intent.putExtra("name", city);

			intent.putExtra("latlng", new LatLng(result.getLocation().latitude,
					result.getLocation().longitude));

			setResult(RESULT_OK, intent);

			finish();
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult
			reverseGeoCodeResult) {
	}

}

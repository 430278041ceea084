/*
 * Edits a shop's business settings (categories, opening hours, invoicing, delivery range, prices
 * and limits) and saves them to the server. setupView finds the widgets and reads the UserShop
 * passed under "Shop". setListener wires the spinners and radio groups and requests the category
 * list. When that list arrives, fillData shows one check box per category and fills the controls
 * from the shop, while the radio and spinner callbacks record each choice into mapBusinessInfo as
 * request parameters. Pressing save adds the text fields and checked category ids to the same map
 * and posts it, and a successful reply returns to ShopShopManage with the shop rebuilt from the
 * response.
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.model.UserShopType;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the save text and the title-bar button, and as the item listener
 * for all ten hour spinners, telling the sources apart by view id.
 */
public class ShopBusinessInfoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Text fields read only when save is pressed; the free-delivery threshold field is also read
	 * when its radio choice is picked.
	 */
	private EditText etShopBusinessDeliverRange, etShopBusinessDeliverStartPrice,
			etShopBusinessDeliverPrice, etShopBusinessDeliverTime,
			etShopBusinessShopNotice, etShopBusinessMaxOrder,
			etShopBusinessDeliverFreePrice;

	/**
	 * Opening-hours mode, invoice yes/no and freight mode; each group gets a listener in
	 * setListener that writes its own request key.
	 */
	private RadioGroup radioGroupShopBussessTime, radioGroupShopBussessIsInvocie,
	radioGroupShopBusinessFreightSet;
	private RadioButton radioButtonShopBussessAllday, radioButtonShopBussessTime,
	radioButtonShopBussessTimeSection, radioShopBusinessInvocie,
	radioShopBusiness_Noinvocie;

	private RadioButton radioShopBusinessFreightNormal;
	private RadioButton radioShopBusinessFreightFree;
	private RadioButton radioShopBusinessFreightFreeMax;

	private LinearLayout linearShopBusinessSentPrice;

	private TextView tvTitelCenter, tvTitelRight, tvBottomCenter,
			tvShopBusinessBreakfast, tvShopBusinessLunch, tvShopBusinessDinner,
			tvShopBusinessXiaoye;

	/**
	 * Ten check boxes, hidden until the category reply arrives; box i shows the name of category
	 * i.
	 */
	private CheckBox checkBoxShopType[];

	/**
	 * Spinners whose list position is the hour itself (see arrayTime); the all-day pair serves
	 * mode "1", the four meal pairs serve mode "2".
	 */
	private Spinner spinnerAlldayStart, spinnerAlldayEnd, spinnerBreakfastStart,
			spinnerBreakfastEnd, spinnerLunchStart, spinnerLunchEnd,
			spinnerDinnerStart, spinnerDinnerEnd, spinnerXiaoyeStart,
			spinnerXiaoyeEnd;

	private ImageButton ibTitelLeft;

	/**
	 * Categories from the server in response order, so entry i matches check box i; save looks ids
	 * up here by box text. Null until a category reply with state "1" has been handled.
	 */
	private List<UserShopType> shopTypes;

	/**
	 * Request parameters for the save call, filled piecemeal by the radio and spinner callbacks
	 * and by onClick. Entries stay between saves, so a key not put again keeps its earlier value.
	 */
	private Map<String, String> mapBusinessInfo = new HashMap<String, String>();

	/**
	 * The shop being edited, taken from the launching Intent, replaced with the server's copy
	 * after a successful save, and handed back to ShopShopManage on every exit.
	 */
	private UserShop shop;

	/**
	 * Copies of the values put into mapBusinessInfo; categoryid also accumulates the comma-joined
	 * ids during save and is set back to null afterwards.
	 */
	private String categoryid, dispatch, step, freight, freight_set,
			opt_flag, freight_time, notice, ordernum_limit, beginhour,
			endhour, beginhour1, endhour1, beginhour2, endhour2, beginhour3,
			endhour3, beginhour4, endhour4, login_token, sid, isinvocie;

	/**
	 * Shared scratch for the checked button id; each radio listener overwrites it before switching
	 * on it, so it holds whatever group was touched last.
	 */
	private int radioButtonId = R.id.radio_shop_business_allday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_business_info);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setupView() {
		ibTitelLeft = (ImageButton) this.findViewById(R.id.ib_titlebar_left);
		// The launching Intent must carry a UserShop under "Shop"; its company name is used for
		// the title right away.
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		tvTitelCenter = (TextView) this.findViewById(R.id.tv_titlebar_center);
		tvTitelRight = (TextView) this.findViewById(R.id.tv_titlebar_right);
		tvBottomCenter = (TextView) this.findViewById(R.id.tv_bottombar_center);
		tvTitelCenter.setText("营业信息" + "(" + shop.getCompany() + ")");
		tvBottomCenter.setText("保存");
		// Fixed at ten boxes; the category loop in fillData stops at this length.
		checkBoxShopType = new CheckBox[10];
		checkBoxShopType[0] = (CheckBox) findViewById(R.id.cb_shop_business_info_type1);
		checkBoxShopType[1] = (CheckBox) findViewById(R.id.cb_shop_business_info_type2);
		checkBoxShopType[2] = (CheckBox) findViewById(R.id.cb_shop_business_info_type3);
		checkBoxShopType[3] = (CheckBox) findViewById(R.id.cb_shop_business_info_type4);
		checkBoxShopType[4] = (CheckBox) findViewById(R.id.cb_shop_business_info_type5);
		checkBoxShopType[5] = (CheckBox) findViewById(R.id.cb_shop_business_info_type6);
		checkBoxShopType[6] = (CheckBox) findViewById(R.id.cb_shop_business_info_type7);
		checkBoxShopType[7] = (CheckBox) findViewById(R.id.cb_shop_business_info_type8);
		checkBoxShopType[8] = (CheckBox) findViewById(R.id.cb_shop_business_info_type9);
		checkBoxShopType[9] = (CheckBox) findViewById(R.id.cb_shop_business_info_type10);

		// Hidden so unused boxes never show, and so save can skip them by checking visibility.
		for (int i = 0; i < checkBoxShopType.length; i++) {
			checkBoxShopType[i].setVisibility(View.GONE);
		}

		radioGroupShopBussessTime = (RadioGroup) findViewById(R.id.radioGroup_shop_business_time);
		radioButtonShopBussessAllday = (RadioButton) findViewById(R.id.radio_shop_business_allday);
		radioButtonShopBussessTime = (RadioButton) findViewById(R.id.radio_shop_business_time);
		radioButtonShopBussessTimeSection = (RadioButton) findViewById(R.id.radio_shop_business_time_section);
		radioShopBusinessInvocie = (RadioButton) findViewById(R.id.radio_shop_business_invocie);
		radioShopBusiness_Noinvocie = (RadioButton) findViewById(R.id.radio_shop_business_no_invocie);
		spinnerAlldayStart = (Spinner) findViewById(R.id.spinner_allday_start);
		spinnerAlldayEnd = (Spinner) findViewById(R.id.spinner_allday_end);
		spinnerBreakfastStart = (Spinner) findViewById(R.id.spinner_breakfast_start);
		spinnerBreakfastEnd = (Spinner) findViewById(R.id.spinner_breakfast_end);
		spinnerLunchStart = (Spinner) findViewById(R.id.spinner_lunch_start);
		spinnerLunchEnd = (Spinner) findViewById(R.id.spinner_lunch_end);
		spinnerDinnerStart = (Spinner) findViewById(R.id.spinner_dinner_start);
		spinnerDinnerEnd = (Spinner) findViewById(R.id.spinner_dinner_end);
		spinnerXiaoyeStart = (Spinner) findViewById(R.id.spinner_xiaoye_start);
		spinnerXiaoyeEnd = (Spinner) findViewById(R.id.spinner_xiaoye_end);
		tvShopBusinessBreakfast = (TextView) findViewById(R.id.tv_shop_business_breakfast);
		tvShopBusinessLunch = (TextView) findViewById(R.id.tv_shop_business_lunch);
		tvShopBusinessDinner = (TextView) findViewById(R.id.tv_shop_business_dinner);
		tvShopBusinessXiaoye = (TextView) findViewById(R.id.tv_shop_business_xiaoye);
		etShopBusinessDeliverRange = (EditText) findViewById(R.id.et_shop_business_deliver_range);
		etShopBusinessDeliverStartPrice = (EditText) findViewById(R.id.et_shop_business_deliver_start_price);
		etShopBusinessDeliverPrice = (EditText) findViewById(R.id.et_shop_business_deliver_price);
		etShopBusinessDeliverFreePrice = (EditText) findViewById(R.id.et_shop_business_deliver_free_price);
		etShopBusinessDeliverTime = (EditText) findViewById(R.id.et_shop_business_deliver_time);
		etShopBusinessShopNotice = (EditText) findViewById(R.id.et_shop_business_shop_notice);
		etShopBusinessMaxOrder = (EditText) findViewById(R.id.et_shop_business_max_order);
		radioGroupShopBussessIsInvocie = (RadioGroup) findViewById(R.id.radioGroup_shop_business_isinvocie);

		radioGroupShopBusinessFreightSet = (RadioGroup) findViewById(R.id.radioGroup_shop_business_freight_set);
		radioShopBusinessFreightFree = (RadioButton) findViewById(R.id.radio_shop_business_freight_free);
		radioShopBusinessFreightNormal = (RadioButton) findViewById(R.id.radio_shop_business_freight_normal);
		radioShopBusinessFreightFreeMax = (RadioButton) findViewById(R.id.radio_shop_business_freight_free_max);

		// Row holding the free-delivery threshold field, shown only for the third freight choice.
		linearShopBusinessSentPrice = (LinearLayout) findViewById(R.id.linear_shop);

	}

	private ArrayAdapter<String> adapterBegin = null;
	private ArrayAdapter<String> adapterEnd = null;
	/**
	 * Twenty-five labels where the index equals the hour, so a spinner position doubles as the
	 * hour number sent to the server: position 8 is "08:00" and is sent as "8", and a stored "24"
	 * selects "24:00".
	 */
	private static final String[] arrayTime = new String[] { "00:00",
			"01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00",
			"08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00",
			"15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00",
			"22:00", "23:00", "24:00" };

	@Override
	public void setListener() {
		tvBottomCenter.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
		
		// Two adapters over the same array, one shared by every start spinner and one by every end
		// spinner.
		adapterEnd = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrayTime);
		adapterEnd
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterBegin = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrayTime);
		adapterBegin
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAlldayStart.setAdapter(adapterBegin);
		spinnerAlldayEnd.setAdapter(adapterEnd);
		spinnerBreakfastStart.setAdapter(adapterBegin);
		spinnerBreakfastEnd.setAdapter(adapterEnd);
		spinnerLunchStart.setAdapter(adapterBegin);
		spinnerLunchEnd.setAdapter(adapterEnd);
		spinnerDinnerStart.setAdapter(adapterBegin);
		spinnerDinnerEnd.setAdapter(adapterEnd);
		spinnerXiaoyeStart.setAdapter(adapterBegin);
		spinnerXiaoyeEnd.setAdapter(adapterEnd);
		spinnerAlldayStart.setOnItemSelectedListener(this);
		spinnerAlldayEnd.setOnItemSelectedListener(this);
		spinnerBreakfastStart.setOnItemSelectedListener(this);
		spinnerBreakfastEnd.setOnItemSelectedListener(this);
		spinnerLunchStart.setOnItemSelectedListener(this);
		spinnerLunchEnd.setOnItemSelectedListener(this);
		spinnerDinnerStart.setOnItemSelectedListener(this);
		spinnerDinnerEnd.setOnItemSelectedListener(this);
		spinnerXiaoyeStart.setOnItemSelectedListener(this);
		spinnerXiaoyeEnd.setOnItemSelectedListener(this);
		// Every time-related control and the free-threshold row start hidden; the radio listeners
		// below reveal them.
		spinnerAlldayStart.setVisibility(View.GONE);
		spinnerAlldayEnd.setVisibility(View.GONE);
		spinnerBreakfastStart.setVisibility(View.GONE);
		spinnerBreakfastEnd.setVisibility(View.GONE);
		spinnerLunchStart.setVisibility(View.GONE);
		spinnerLunchEnd.setVisibility(View.GONE);
		spinnerDinnerStart.setVisibility(View.GONE);
		spinnerDinnerEnd.setVisibility(View.GONE);
		spinnerXiaoyeStart.setVisibility(View.GONE);
		spinnerXiaoyeEnd.setVisibility(View.GONE);
		tvShopBusinessBreakfast.setVisibility(View.GONE);
		tvShopBusinessLunch.setVisibility(View.GONE);
		tvShopBusinessDinner.setVisibility(View.GONE);
		tvShopBusinessXiaoye.setVisibility(View.GONE);
		linearShopBusinessSentPrice.setVisibility(View.GONE);
		radioGroupShopBussessTime
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						radioButtonId = group.getCheckedRadioButtonId();

						// Mode codes: all day "0" hides every spinner, single range "1" shows only
						// the all-day pair, and sections "2" shows the four meal pairs with their
						// labels.
						switch (radioButtonId) {
						case R.id.radio_shop_business_allday:
							spinnerAlldayStart.setVisibility(View.GONE);
							spinnerAlldayEnd.setVisibility(View.GONE);
							spinnerBreakfastStart.setVisibility(View.GONE);
							spinnerBreakfastEnd.setVisibility(View.GONE);
							spinnerLunchStart.setVisibility(View.GONE);
							spinnerLunchEnd.setVisibility(View.GONE);
							spinnerDinnerStart.setVisibility(View.GONE);
							spinnerDinnerEnd.setVisibility(View.GONE);
							spinnerXiaoyeStart.setVisibility(View.GONE);
							spinnerXiaoyeEnd.setVisibility(View.GONE);
							tvShopBusinessBreakfast.setVisibility(View.GONE);
							tvShopBusinessLunch.setVisibility(View.GONE);
							tvShopBusinessDinner.setVisibility(View.GONE);
							tvShopBusinessXiaoye.setVisibility(View.GONE);
							opt_flag = "0";
							mapBusinessInfo.put("opt_flag", opt_flag);
							break;
						case R.id.radio_shop_business_time:
							spinnerAlldayStart.setVisibility(View.VISIBLE);
							spinnerAlldayEnd.setVisibility(View.VISIBLE);
							spinnerBreakfastStart.setVisibility(View.GONE);
							spinnerBreakfastEnd.setVisibility(View.GONE);
							spinnerLunchStart.setVisibility(View.GONE);
							spinnerLunchEnd.setVisibility(View.GONE);
							spinnerDinnerStart.setVisibility(View.GONE);
							spinnerDinnerEnd.setVisibility(View.GONE);
							spinnerXiaoyeStart.setVisibility(View.GONE);
							spinnerXiaoyeEnd.setVisibility(View.GONE);
							tvShopBusinessBreakfast.setVisibility(View.GONE);
							tvShopBusinessLunch.setVisibility(View.GONE);
							tvShopBusinessDinner.setVisibility(View.GONE);
							tvShopBusinessXiaoye.setVisibility(View.GONE);
							opt_flag = "1";
							mapBusinessInfo.put("opt_flag", opt_flag);
							break;
						case R.id.radio_shop_business_time_section:
							spinnerAlldayStart.setVisibility(View.GONE);
							spinnerAlldayEnd.setVisibility(View.GONE);
							spinnerBreakfastStart.setVisibility(View.VISIBLE);
							spinnerBreakfastEnd.setVisibility(View.VISIBLE);
							spinnerLunchStart.setVisibility(View.VISIBLE);
							spinnerLunchEnd.setVisibility(View.VISIBLE);
							spinnerDinnerStart.setVisibility(View.VISIBLE);
							spinnerDinnerEnd.setVisibility(View.VISIBLE);
							spinnerXiaoyeStart.setVisibility(View.VISIBLE);
							spinnerXiaoyeEnd.setVisibility(View.VISIBLE);
							tvShopBusinessBreakfast.setVisibility(View.VISIBLE);
							tvShopBusinessLunch.setVisibility(View.VISIBLE);
							tvShopBusinessDinner.setVisibility(View.VISIBLE);
							tvShopBusinessXiaoye.setVisibility(View.VISIBLE);
							opt_flag = "2";
							mapBusinessInfo.put("opt_flag", opt_flag);
							break;
						default:
							break;
						}

					}
				});
		radioGroupShopBussessIsInvocie
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						radioButtonId = group.getCheckedRadioButtonId();
						// Invoice choice maps to "1" for yes and "0" for no.
						switch (radioButtonId) {
						case R.id.radio_shop_business_no_invocie:
							isinvocie = "0";
							mapBusinessInfo.put("isinvocie", isinvocie);
							break;
						case R.id.radio_shop_business_invocie:
							isinvocie = "1";
							mapBusinessInfo.put("isinvocie", isinvocie);
							break;
						default:
							break;
						}
					}
				});

		radioGroupShopBusinessFreightSet
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						radioButtonId = group.getCheckedRadioButtonId();
						// Freight codes: "0" for free delivery, "-1" for normal freight, otherwise
						// the threshold amount typed into the field.
						switch (radioButtonId) {
						case R.id.radio_shop_business_freight_free:
							linearShopBusinessSentPrice.setVisibility(View.GONE);
							freight_set = "0";
							mapBusinessInfo.put("freight_set", freight_set);
							break;
						case R.id.radio_shop_business_freight_normal:
							linearShopBusinessSentPrice.setVisibility(View.GONE);
							freight_set = "-1";
							mapBusinessInfo.put("freight_set", freight_set);
							break;
						case R.id.radio_shop_business_freight_free_max:
							linearShopBusinessSentPrice.setVisibility(View.VISIBLE);
							// The field is read at the moment the choice is made, when it may
							// still be empty; onClick reads it again at save time, so the sent
							// value is what was typed last.
							freight_set = etShopBusinessDeliverFreePrice.getText()
									.toString();
							if (freight_set != null) {

								mapBusinessInfo.put("freight_set", freight_set);
							}

							break;
						default:
							break;
						}
					}
				});

		// Only the token is sent to fetch categories; the reply is handled in fillData, which goes
		// on to populate the form.
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_token", UserInfoBean.login_token);
		ConnectThread getShopType = new ConnectThread(
				UrlConfig.WSC_SUPPLIER_GET_CATEGORY, map, this);
		getShopType.run();
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {

			// Replies to both requests come through here; the "url" entry in the message data
			// tells which reply this is.
			Bundle b = msg.getData();
			String json = b.getString("json");
			Log.e("stateBusiness", json);

			String url = b.getString("url");
			if (url.equals(UrlConfig.WSC_SUPPLIER_INFO_UODATE_DETAIL)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					Log.e("stateBusiness", state);
					// State "1": the response's data object is parsed into a fresh UserShop, which
					// replaces the field and is passed to ShopShopManage before this screen
					// closes.
					if (state.equals("1")) {
						Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						shop = UserShop.parserJSON(jsonData);
						Intent intent = new Intent(ShopBusinessInfoActivity.this,
								ShopShopManage.class);
						intent.putExtra("Shop", shop);
						startActivity(intent);
						finish();
					}
					// On state "0", the server's message is shown and the screen stays open with
					// the user's edits.
					if (state.equals("0")) {
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			if (url.equals(UrlConfig.WSC_SUPPLIER_GET_CATEGORY)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						// Rebuilt on each reply, so its entries line up with the boxes shown now.
						shopTypes = new ArrayList<UserShopType>();
						JSONArray jsonArrayShopTypes = new JSONArray(data);
						Log.e("Type count",
								String.valueOf(jsonArrayShopTypes.length()));
						// Category i from the response goes to check box i, and only ten boxes
						// exist, so categories past the tenth are not shown. Boxes left hidden are
						// skipped when saving.
						for (int i = 0; i < jsonArrayShopTypes.length() && i < checkBoxShopType.length; i++) {
							UserShopType shopType = new UserShopType();
							JSONObject jsonShopType = jsonArrayShopTypes
									.getJSONObject(i);
							shopType.setId(jsonShopType.getString("id"));
							shopType.setPid(jsonShopType.getString("pid"));
							shopType.setName(jsonShopType.getString("name"));
							shopType.setCtime(jsonShopType.getString("ctime"));
							shopType.setImage(jsonShopType.getString("image"));
							shopType.setLevel(jsonShopType.getString("level"));
							shopType.setStatus(jsonShopType.getString("status"));
							checkBoxShopType[i].setVisibility(View.VISIBLE);
							checkBoxShopType[i].setText(jsonShopType
									.getString("name"));
							shopTypes.add(shopType);
							// The shop's categoryid is a comma-separated id list; with "2,5", the
							// box whose category id is "5" gets ticked. Ids are compared as
							// strings.
							if (shop != null) {
								String[] arrayCategoryId = shop.getCategoryid()
										.split(",");
								for (int j = 0; j < arrayCategoryId.length; j++) {
									if (arrayCategoryId[j].equals(shopType
											.getId())) {
										checkBoxShopType[i].setChecked(true);
									}
								}
							}

							Log.e("Type count",
									String.valueOf(i));

						}
						// The form is restored after the boxes. Checking a radio button fires its
						// group's listener when the check state changes, which shows the right
						// spinners and puts the matching code into mapBusinessInfo, so restored
						// settings are sent on save without the user touching them.
						if (shop != null) {
							String businessTime = shop.getOpt_flag();
							// opt_flag values other than "0", "1" and "2" leave the hours radio
							// group as it is.
							if (businessTime.equals("0")) {

								radioButtonShopBussessAllday.setChecked(true);
							}
							if (businessTime.equals("1")) {
								radioButtonShopBussessTime.setChecked(true);
								String info = shop.getOpt_info();
								// opt_info is a JSON object whose hour strings must be whole
								// numbers from 0 to 24 to match a list position; the new selection
								// is then reported through onItemSelected, which writes it back
								// into the map.
								JSONObject jsoninfo = new JSONObject(info);
								spinnerAlldayStart.setSelection(Integer
										.parseInt(jsoninfo
												.getString("beginhour")), true);
								spinnerAlldayEnd.setSelection(Integer
										.parseInt(jsoninfo.getString("endhour")),
										true);
							}
							if (businessTime.equals("2")) {
								radioButtonShopBussessTimeSection.setChecked(true);
								String info = shop.getOpt_info();
								JSONObject jsoninfo = new JSONObject(info);
								// Mode "2" keys are numbered 1 to 4 for breakfast, lunch, dinner
								// and the Xiaoye pair, in that order.
								spinnerBreakfastStart.setSelection(
										Integer.parseInt(jsoninfo
												.getString("beginhour1")), true);
								spinnerBreakfastEnd.setSelection(Integer
										.parseInt(jsoninfo.getString("endhour1")),
										true);
								spinnerLunchStart.setSelection(Integer
										.parseInt(jsoninfo.getString("beginhour2")),
										true);
								spinnerLunchEnd.setSelection(Integer
										.parseInt(jsoninfo.getString("endhour2")),
										true);
								spinnerDinnerStart.setSelection(Integer
										.parseInt(jsoninfo.getString("beginhour3")),
										true);
								spinnerDinnerEnd.setSelection(Integer
										.parseInt(jsoninfo.getString("endhour3")),
										true);
								spinnerXiaoyeStart.setSelection(Integer
										.parseInt(jsoninfo.getString("beginhour4")),
										true);
								spinnerXiaoyeEnd.setSelection(Integer
										.parseInt(jsoninfo.getString("endhour4")),
										true);
							}
							// Text fields are filled directly; they are read back only on save.
							etShopBusinessDeliverRange.setText(shop.getDispatch());
							etShopBusinessDeliverStartPrice.setText(shop.getStep());
							etShopBusinessDeliverPrice.setText(shop.getFreight());
							etShopBusinessDeliverTime.setText(shop.getFreight_time());
							etShopBusinessShopNotice.setText(shop.getNotice());
							etShopBusinessMaxOrder.setText(shop.getOrdernum_limit());

							String isinvocie = shop.getIsinvocie();
							if (isinvocie.equals("1")) {
								radioShopBusinessInvocie.setChecked(true);
							}
							if (isinvocie.equals("0")) {
								radioShopBusiness_Noinvocie.setChecked(true);
							}

							String freight_set = shop.getFreight_set();
							if (freight_set.equals("-1")) {
								radioShopBusinessFreightNormal.setChecked(true);
							}
							if (freight_set.equals("0")) {
								radioShopBusinessFreightFree.setChecked(true);
							}
							// Any freight_set other than "0" and "-1" counts as a threshold
							// amount: "30" checks the third choice and puts 30 in the field.
							if (!freight_set.equals("0")
									&& !freight_set.equals("-1")) {
								radioShopBusinessFreightFreeMax.setChecked(true);
								etShopBusinessDeliverFreePrice
										.setText(freight_set);
							}
						}
					}
					// State "0" on the category request shows the server's message and closes the
					// screen without filling the form.
					if (state.equals("0")) {
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bottombar_center:
			// Save: adds to mapBusinessInfo everything the callbacks have not already recorded,
			// then posts it.
			login_token = UserInfoBean.login_token;
			sid = shop.getSid();

			// collect the ids of the checked shop types as a comma-separated list
			for (int i = 0; i < checkBoxShopType.length; i++) {
				// Only boxes that received a category are visible, so hidden ones are skipped.
				// Each checked box's text is looked up by name in shopTypes to get its id: boxes
				// for categories with ids 3 and 7 give "3,7". Two categories sharing a name would
				// both be added.
				if (checkBoxShopType[i].getVisibility() == View.VISIBLE) {
					if (checkBoxShopType[i].isChecked()) {
						String name = checkBoxShopType[i].getText().toString();
						Iterator<UserShopType> iter = shopTypes.iterator();
						while (iter.hasNext()) {
							UserShopType shopType = iter.next();
							if (name.equals(shopType.getName())) {
								if (categoryid == null) {
									categoryid = shopType.getId();
								} else {
									categoryid += "," + shopType.getId();
								}
							}
						}
					}

				}
			}
			// EditText text is never null, so these keys are always sent, as empty strings when a
			// field is blank.
			dispatch = etShopBusinessDeliverRange.getText().toString();
			step = etShopBusinessDeliverStartPrice.getText().toString();
			freight = etShopBusinessDeliverPrice.getText().toString();
			freight_time = etShopBusinessDeliverTime.getText().toString();
			notice = etShopBusinessShopNotice.getText().toString();
			ordernum_limit = etShopBusinessMaxOrder.getText().toString();

			if (login_token != null) {
				mapBusinessInfo.put("login_token", login_token);
			}
			mapBusinessInfo.put("sid", sid);

			if (categoryid != null) {
				mapBusinessInfo.put("categoryid", categoryid);
			}
			if (dispatch != null) {
				mapBusinessInfo.put("dispatch", dispatch);

			}

			if (step != null) {
				mapBusinessInfo.put("step", step);

			}

			if (freight != null) {
				mapBusinessInfo.put("freight", freight);

			}
			if (freight_time != null) {
				mapBusinessInfo.put("freight_time", freight_time);

			}

			if (notice != null) {
				mapBusinessInfo.put("notice", notice);

			}

			if (ordernum_limit != null) {
				mapBusinessInfo.put("ordernum_limit", ordernum_limit);
			}

			// Read again here because the radio listener captured the field only at the moment the
			// choice was made.
			if (radioShopBusinessFreightFreeMax.isChecked()) {
				freight_set = etShopBusinessDeliverFreePrice.getText().toString();
				if (freight_set != null) {

					mapBusinessInfo.put("freight_set", freight_set);
				}
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("login_token", UserInfoBean.login_token);
			
			map.put("sid", shop.getSid());
			map.put("step", step);
			ConnectThread connectThread = new ConnectThread(
					UrlConfig.WSC_SUPPLIER_INFO_UODATE_DETAIL, mapBusinessInfo, this);
			connectThread.run();
			// Cleared so the next save builds the id list from scratch instead of appending to
			// this one.
			categoryid = null;
			Log.e("info", UrlConfig.WSC_SUPPLIER_INFO_UODATE_DETAIL);
			// only the keys are logged so the login token stays out of the log
			Log.e("info1", mapBusinessInfo.keySet().toString());
			Log.e("info2", map.keySet().toString());
			break;
		case R.id.ib_titlebar_left:
			// Leaving by the title-bar button reopens the shop screen with the shop as it was
			// loaded; unsaved edits are not sent.
			Intent intent = new Intent(ShopBusinessInfoActivity.this,
					ShopShopManage.class);
			intent.putExtra("Shop", shop);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Each spinner stores its position as the hour string under its own key; lunch start on
		// "11:00" puts beginhour2 = "11". Positions are recorded whether or not the spinner is
		// visible, so keys from a mode not chosen can also be in the map when it is sent.
		switch (parent.getId()) {
		case R.id.spinner_allday_start:
			beginhour = String.valueOf(position);
			mapBusinessInfo.put("beginhour", beginhour);
			break;
		case R.id.spinner_allday_end:
			endhour = String.valueOf(position);
			mapBusinessInfo.put("endhour", endhour);
			break;
		case R.id.spinner_breakfast_start:
			beginhour1 = String.valueOf(position);
			mapBusinessInfo.put("beginhour1", beginhour1);
			break;
		case R.id.spinner_breakfast_end:
			endhour1 = String.valueOf(position);
			mapBusinessInfo.put("endhour1", endhour1);
			break;
		case R.id.spinner_lunch_start:
			beginhour2 = String.valueOf(position);
			mapBusinessInfo.put("beginhour2", beginhour2);
			break;
		case R.id.spinner_lunch_end:
			endhour2 = String.valueOf(position);
			mapBusinessInfo.put("endhour2", endhour2);
			break;
		case R.id.spinner_dinner_start:
			beginhour3 = String.valueOf(position);
			mapBusinessInfo.put("beginhour3", beginhour3);
			break;
		case R.id.spinner_dinner_end:
			endhour3 = String.valueOf(position);
			mapBusinessInfo.put("endhour3", endhour3);
			break;
		case R.id.spinner_xiaoye_start:
			beginhour4 = String.valueOf(position);
			mapBusinessInfo.put("beginhour4", beginhour4);
			break;
		case R.id.spinner_xiaoye_end:
			endhour4 = String.valueOf(position);
			mapBusinessInfo.put("endhour4", endhour4);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title-bar button: reopen ShopShopManage with the current shop and
		// close. The superclass handler is not called for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ShopShopManage.class);
			intent.putExtra("Shop", shop);
			startActivity(intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Lets the user pick a Bluetooth printer, choose automatic or manual printing and a copy count for
 * the shop passed in the Intent, and connect to it; every setting is read from and written to the
 * bluetoothPrintConfigner held by the MyApplication singleton. setupView reads the shop and fills
 * the form from that object, setListener wires the buttons, radio group and count field to write
 * changes back, and onResume refills the form each time the screen returns. A one-second Timer
 * posts to a main-thread Handler that redraws connection state, print mode and MAC. A successful
 * connect saves the configuration to the private "bluetoothSP" preferences.
 */
package com.mirotec.songcai.view.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.BluetoothPrintConfigner;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.util.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 打印设置
 */
public class BluetoothPrintActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btSelectPrint, btConnect;
	private EditText etPrintMac, etPrintNumber;
	private TextView tvConnectState, tvTitleCenter;
	private RadioGroup radioGroupPrint;
	private RadioButton radioPrintAuto, radioPrintManual;
	private ImageButton ibTitelLeft;
	/**
	 * Shop from the "Shop" Intent extra; its sid and company are copied into the printer
	 * configuration on connect, and its sid decides whether the state label reads connected.
	 */
	private UserShop shop;
	/**
	 * Created in onCreate on the main thread, so Timer ticks that send to it run their UI updates
	 * on that thread instead of the Timer's own thread.
	 */
	private Handler mHandler;
	private Button btCheckState;
	/**
	 * Preferences file that BluetoothPrintConfigner.saveParameters writes to after a connect
	 * succeeds.
	 */
	private SharedPreferences bluetoothSP;
	
	/**标记是否为第一次使用蓝牙打印*/
	private boolean isFirst = true;
	/**
	 * Runs the once-per-second refresh; cancelled in onDestroy so no messages are sent once the
	 * activity is gone.
	 */
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bluetooth_print_set);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		
		mHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            // Ignores the message contents and re-reads everything from the shared
	            // configuration on each tick.
	            if(msg!=null){
	                msg.getData();
	                boolean isConnected = MyApplication.getInstance().bluetoothPrintConfigner.isConnect();
	                String mShopSid = MyApplication.getInstance().bluetoothPrintConfigner.getSid();
	                // Shown as connected only when the connection belongs to this shop's sid, not
	                // merely when some printer is connected. Either sid may be null (a shop from the
	                // printer notification has the setting's sid, which may not be set yet).
	                if (isConnected==true && TextUtils.equals(mShopSid, shop.getSid())) {
	                	tvConnectState.setText(R.string.has_connected);
	                } else {
	                	tvConnectState.setText(R.string.no_connect);
	                }
	                //填充打印方式
		 	        if (MyApplication.getInstance().bluetoothPrintConfigner.isAuto()) {
		 	        	radioPrintAuto.setChecked(true);
		 	        } else {
		 	        	radioPrintManual.setChecked(true);
		 	        }
		 	        if (MyApplication.getInstance().bluetoothPrintConfigner.isConnect()) {
						etPrintMac.setText(MyApplication.getInstance().bluetoothPrintConfigner.getMac());
					} else {
						// While disconnected the MAC box is blanked only once, so a MAC chosen in
						// the device list or typed in is not wiped by later ticks.
						if (isFirst) {
							etPrintMac.setText("");
							isFirst = false;
						}
					}
	            }
	            super.handleMessage(msg);
	       }
	   };
	   timer.schedule(new TimerTask(){
	       @Override
	       public void run() {
	           // The boolean result is discarded; the handler queries connection state itself.
	           MyApplication.getInstance().bluetoothPrintConfigner.isConnect();
	           Message msg = new Message();
	           Bundle b = new Bundle();// 存放数据
	           b.putString("isConnected", "isConnected");
	           msg.setData(b);
	           mHandler.sendMessage(msg);
	       }
	   }, 0, 1000);//0秒后执行任务，周期为1秒
	}

	@Override
	public void setupView() {
		bluetoothSP = getSharedPreferences("bluetoothSP", Context.MODE_PRIVATE);
		shop = (UserShop) getIntent().getSerializableExtra("Shop");

		btSelectPrint = (Button) findViewById(R.id.bt_bluetooth_print_set_select);
		btConnect = (Button) findViewById(R.id.bt_bluetooth_print_set_connect);
		etPrintMac = (EditText) findViewById(R.id.et_bluetooth_print_set_mac);
		etPrintNumber = (EditText) findViewById(R.id.et_bluetooth_set_print_number);
		tvConnectState = (TextView) findViewById(R.id.tv_bluetooth_print_state);
		radioGroupPrint = (RadioGroup) findViewById(R.id.group_bluetooth_print_way);
		radioPrintAuto = (RadioButton) findViewById(R.id.radio_bluetooth_print_auto);
		radioPrintManual = (RadioButton) findViewById(R.id.radio_bluetooth_print_manual);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		btCheckState = (Button) findViewById(R.id.bt_bluetooth_print_check_state);
		
		btCheckState.setVisibility(View.GONE);
		
		// The extra may be absent, in which case the title is left as the layout default.
		if (shop != null) {
			tvTitleCenter.setText(shop.getCompany());
		}
		
		//填充打印方式
		if (MyApplication.getInstance().bluetoothPrintConfigner.isAuto()) {
			radioPrintAuto.setChecked(true);
		} else {
			radioPrintManual.setChecked(true);
		}
		
		//检测打印机是否已经连接上，连接上显示mac,没有则显示空,打印份数为1
		if (MyApplication.getInstance().bluetoothPrintConfigner.isConnect()) {
			etPrintMac.setText(MyApplication.getInstance().bluetoothPrintConfigner.getMac());
			etPrintNumber.setText(String.valueOf(MyApplication.getInstance().bluetoothPrintConfigner.getPrintCount()));
		} else {
			if (isFirst) {
				etPrintMac.setText("");
				isFirst = false;
			}
			// Setting text fires the count watcher, so this also stores 1 as the print count in
			// the configuration.
			etPrintNumber.setText("1");
		}
	}

	@Override
	public void setListener() {
		btSelectPrint.setOnClickListener(this);
		btConnect.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
		btCheckState.setOnClickListener(this);
		//设置打印方式
		radioGroupPrint
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current selection rather than checkedId; each branch writes
				// the mode into the shared configuration and confirms it with a toast.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radio_bluetooth_print_auto:
					MyApplication.getInstance().bluetoothPrintConfigner
							.setAuto(true);
					Toast.makeText(BluetoothPrintActivity.this, "已设置为自动打印",
							Toast.LENGTH_SHORT).show();
					break;
				case R.id.radio_bluetooth_print_manual:
					MyApplication.getInstance().bluetoothPrintConfigner
							.setAuto(false);
					Toast.makeText(BluetoothPrintActivity.this, "已设置为手动打印",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		
		//打印份数改变
		etPrintNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String count = s.toString();
				// Empty text, such as while the user clears the box, leaves the stored count
				// unchanged; the connect button later treats empty as 1.
				if (count != null&&!count.equals("")) {
					MyApplication.getInstance().bluetoothPrintConfigner.setPrintCount(Integer.parseInt(count));
				} 
			}
		});
	}

	@Override
	public void fillData(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_titlebar_left:
			finish();
			break;
		case R.id.bt_bluetooth_print_set_select:
			Intent intent = new Intent(BluetoothPrintActivity.this,
					BTDeviceListActivity.class);
			// Request code 0 is matched in onActivityResult to receive the chosen device address.
			startActivityForResult(intent, 0);
			break;
		case R.id.bt_bluetooth_print_set_connect:
			//把打印份数保存到打印机信息配置类中
			String printCount = etPrintNumber.getText().toString();
			int count;
			// An empty count box means one copy.
			if (printCount.equals("")) {
				count = 1;
			} else {
				count = Integer.parseInt(printCount);
			}
			MyApplication.getInstance().bluetoothPrintConfigner.setPrintCount(count);
			
			// State is checked first so an existing connection is reused and only its shop details
			// and parameters are saved.
			MyApplication.getInstance().bluetoothPrintConfigner.checkPrintState();
			if (MyApplication.getInstance().bluetoothPrintConfigner.isConnect()) {
				MyApplication.getInstance().bluetoothPrintConfigner.setSid(shop.getSid());
				MyApplication.getInstance().bluetoothPrintConfigner.setCompany(shop.getCompany());
				BluetoothPrintConfigner
				.saveParameters(bluetoothSP, MyApplication.getInstance().bluetoothPrintConfigner);
				Toast.makeText(this, "打印机连接成功", Toast.LENGTH_SHORT).show();
			} else {
				// Sid and company are set before connectPrint so they are in place when the
				// connection is made and saved.
				MyApplication.getInstance().bluetoothPrintConfigner.setSid(shop.getSid());
				MyApplication.getInstance().bluetoothPrintConfigner.setCompany(shop.getCompany());
				int res = MyApplication.getInstance().bluetoothPrintConfigner.connectPrint();
				// Result codes as reported by the toasts: 1 failed, 2 connected and saved, 3 no
				// printer chosen; any other code shows nothing.
				switch (res) {
				case 1:
					Toast.makeText(this, "打印机连接失败", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					BluetoothPrintConfigner
					.saveParameters(bluetoothSP, MyApplication.getInstance().bluetoothPrintConfigner);
					 Toast.makeText(this, "打印机连接成功", Toast.LENGTH_SHORT).show();
			         btConnect.setText(R.string.connect_print);
					break;
				case 3:
					 Toast.makeText(this, "请选择蓝牙打印机",Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		case R.id.bt_bluetooth_print_check_state:
			// Shows the raw status code from the printer; the button is hidden in setupView.
			int state = MyApplication.getInstance().bluetoothPrintConfigner.getBlueToothPrint().CheckPrinterStatus();
			Toast.makeText(this, "打印机状态"+state, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			//填充打印方式
		 if (MyApplication.getInstance().bluetoothPrintConfigner.isAuto()) {
	        	radioPrintAuto.setChecked(true);
	        } else {
	        	radioPrintManual.setChecked(true);
	        }
		 if (MyApplication.getInstance().bluetoothPrintConfigner.isConnect()) {
				etPrintMac.setText(MyApplication.getInstance().bluetoothPrintConfigner.getMac());
				etPrintNumber.setText(String.valueOf(MyApplication.getInstance().bluetoothPrintConfigner.getPrintCount()));
			} else {
				if (isFirst) {
					etPrintMac.setText("");
					isFirst = false;
				}
				etPrintNumber.setText("1");
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择返回的设备mac地址
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			String mac = data.getStringExtra(BTDeviceListActivity.EXTRA_DEVICE_ADDRESS);
			MyApplication.getInstance().bluetoothPrintConfigner.setMac(mac);
			etPrintMac.setText(mac);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic task that would otherwise keep posting refreshes to views of a
		// destroyed activity.
		timer.cancel();
	}

}

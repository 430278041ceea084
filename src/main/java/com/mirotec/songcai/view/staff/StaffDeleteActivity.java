/*
 * Shows the signed-in user's staff list in delete mode and removes a member when the delete
 * control on its row is used. setupView sends the list request with the stored login token.
 * fillData receives each reply and tells the two requests apart by the url in the message bundle.
 * A list reply rebuilds listStaffs and the adapter, and a successful delete reply sends the list
 * request again so the screen refreshes. The row callback onClick(int,int) supplies the index into
 * listStaffs that picks which member's suid is sent.
 */
package com.mirotec.songcai.view.staff;

import com.mirotec.songcai.config.UrlConfig;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.MyStaffAdapter;
import com.mirotec.songcai.adapter.ShopGoodsListClickHelp;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserStaff;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffDeleteActivity extends BaseActivity implements OnClickListener,ShopGoodsListClickHelp{
	private ListView listStaffManage;
	private Button btStaffManageAdd,btStaffManageDelete;
	private MyStaffAdapter adapter;
	private List<UserStaff> listStaffs;		
	private LinearLayout linearStaffDeleteBottom;
	private TextView tvTitelCenter;
	private ImageButton ibTitelLeft;
	/**
	 * Parameters for the list request. The map is reused on every refresh, so putting login_token
	 * again just overwrites the entry.
	 */
	private Map<String, String> mapStaff = new HashMap<String, String>();
	/**
	 * Parameters for the delete request. The same map is refilled on every click, and suid is
	 * overwritten by the latest row.
	 */
	private Map<String, String> mapStaffDelete = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before the content view is set, so this
		// call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.staff_manage);
		// The layout is set before super.onCreate, so its views already exist if the base class
		// looks them up during creation.
		super.onCreate(savedInstanceState);	
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setupView() {
		listStaffManage = (ListView) findViewById(R.id.list_staff_manage);
		btStaffManageAdd = (Button) findViewById(R.id.bt_staff_manage_add);
		btStaffManageDelete = (Button) findViewById(R.id.bt_staff_manage_delete);
		linearStaffDeleteBottom = (LinearLayout) findViewById(R.id.ll_staff_bottom_bar);
		// The bottom bar of the shared staff_manage layout is hidden here, while
		// StaffManageActivity leaves it visible.
		linearStaffDeleteBottom.setVisibility(View.GONE);
		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		tvTitelCenter.setText("员工管理");
		String login_token = UserInfoBean.login_token;	
		mapStaff.put("login_token", login_token);
		new ConnectThread(UrlConfig.WSC_EMPLOYEE_GET_EMPLOYEE, mapStaff, this).run();
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
	}

	@Override
	public void setListener() {
		// The add and delete buttons get this listener, but onClick only acts on the back button,
		// so clicks on them fall to default and do nothing.
		btStaffManageAdd.setOnClickListener(this);
		btStaffManageDelete.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if(msg != null){
			Bundle b = msg.getData();		
			String json = b.getString("json");	
			String url = b.getString("url");		
			// Replies are matched by the url stored in the bundle, because the list reply and the
			// delete reply both arrive in this method.
			if(url.equals(UrlConfig.WSC_EMPLOYEE_GET_EMPLOYEE)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					// A state of "1" means success and "0" shows the server's message; any other
					// value leaves the screen unchanged.
					if(state.equals("1")){			
						String data = jsonobj.getString("data").toString();
						// An empty data string is turned into "[]", so the loop runs zero times
						// and an empty adapter replaces the old one, for example after the last
						// member is deleted.
						if(data.equals("")){
							Toast.makeText(this, "没有员工", Toast.LENGTH_LONG).show();
							data = "[]";
						}
						// Each reply builds a fresh list. Every field is read with getString, so a
						// row missing any key throws JSONException, which stops parsing before the
						// adapter is replaced and is only printed.
						listStaffs = new ArrayList<UserStaff>();
						JSONArray jsonArrayStaffs = new JSONArray(data);
						for(int i = 0 ; i<jsonArrayStaffs.length();i++){
							UserStaff staff = new UserStaff();
							JSONObject jsonStaff = jsonArrayStaffs.getJSONObject(i);						
							staff.setSuid(jsonStaff.getString("suid"));
							staff.setPwd(jsonStaff.getString("pwd"));
							staff.setMobile(jsonStaff.getString("mobile"));
							staff.setEmail(jsonStaff.getString("email"));
							staff.setRealname(jsonStaff.getString("realname"));
							staff.setIdcardno(jsonStaff.getString("idcardno"));
							staff.setImage(jsonStaff.getString("image"));
							staff.setSex(jsonStaff.getString("sex"));
							staff.setDescription(jsonStaff.getString("description"));
							staff.setName(jsonStaff.getString("name"));
							staff.setIp(jsonStaff.getString("ip"));
							staff.setCtime(jsonStaff.getString("ctime"));
							staff.setLasttime(jsonStaff.getString("lasttime"));
							staff.setStatus(jsonStaff.getString("status"));
							staff.setSid(jsonStaff.getString("sid"));
							staff.setMuid(jsonStaff.getString("muid"));
							staff.setWsc_num(jsonStaff.getString("wsc_num"));
							staff.setParent_uid(jsonStaff.getString("parent_uid"));
							staff.setType(jsonStaff.getString("type"));
							staff.setSupplier_name(jsonStaff.getString("supplier_name"));
							// rows in this screen are shown in delete mode
							staff.setIsDelete(true);
							listStaffs.add(staff);
						}
						adapter = new MyStaffAdapter(listStaffs, this,this);
						listStaffManage.setAdapter(adapter);
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this,message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(url.equals(UrlConfig.WSC_EMPLOYEE_DEL_EMPLOYEE)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){					
						Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
						String login_token = UserInfoBean.login_token;	
						mapStaff.put("login_token", login_token);
						// After a successful delete the list is fetched again with the same token,
						// so the removed row disappears once that reply reaches fillData.
						new ConnectThread(UrlConfig.WSC_EMPLOYEE_GET_EMPLOYEE, mapStaff, this).run();
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this,message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	// delete the staff member of the clicked row
	@Override
	public void onClick(int position, int index) {
		// position indexes listStaffs from the last list reply, which is the list the adapter was
		// built from; index is not used.
		UserStaff staff = listStaffs.get(position);
		String login_token = UserInfoBean.login_token;	
		String suid = staff.getSuid();	
		mapStaffDelete.put("login_token", login_token);
		mapStaffDelete.put("suid", suid);
		// The reply comes back through fillData under WSC_EMPLOYEE_DEL_EMPLOYEE, and a successful
		// one triggers the refresh.
		new ConnectThread(UrlConfig.WSC_EMPLOYEE_DEL_EMPLOYEE, mapStaffDelete, this).run();
	}

}

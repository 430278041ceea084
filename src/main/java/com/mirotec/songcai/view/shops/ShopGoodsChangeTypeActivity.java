/*
 * Lets the owner of the shop passed in the intent add, rename or delete one of its goods
 * categories. setupView fills a spinner with the category names between a fixed first and a fixed
 * last entry. Choosing an entry sets the id, name and sort number that the submit button will
 * send, with id "0" for a new category. Submit and delete both post the shared params map to the
 * same update-class URL, and delete adds status "1" only after the user confirms. fillData closes
 * the screen when the reply's state is "1".
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserGoodsType;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsChangeTypeActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener{
	
	private Button btGoodsChangeTypeDelete,btGoodsChangeTypeSubmit;
	private EditText etGoodsChangeTypeName,etGoodsTypeSortNumber;
	private Spinner spinnerGoodsChangeTypeClassId;
	private TextView tvTitleCenter;
	private ImageButton ibTitelLeft;	
	/**
	 * Shop passed by the caller under "Shop". Its company titles the screen and its sid goes with
	 * every request, so the intent must carry it.
	 */
	private UserShop shop=null;
	/**
	 * Categories passed under "goodsType". The list may be null, and entry i matches spinner
	 * position i+1.
	 */
	private List<UserGoodsType> goodsTypes;
	/**
	 * Spinner labels: the fixed first entry, each category name in list order, then the fixed last
	 * entry, so the length is the category count plus two.
	 */
	private String[] arrayGoodsClassId;

	private ArrayAdapter<String> adapterGoodsClassId=null;
	//需要提交的参数
	private Map<String, String> params=new HashMap<String, String>();
	/**
	 * Values copied into params just before a request. id is "0" while the first or last spinner
	 * entry is chosen.
	 */
	private String sid,id,sortnum,status,login_token,name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, and the layout is set before
		// BaseActivity.onCreate runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_goods_change_type);
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setupView() {		
		shop=(UserShop) getIntent().getSerializableExtra("Shop");
		btGoodsChangeTypeDelete=(Button) findViewById(R.id.bt_goods_change_type_delete);
		btGoodsChangeTypeSubmit=(Button) findViewById(R.id.bt_goods_change_type_submit);
		ibTitelLeft=(ImageButton) findViewById(R.id.ib_titlebar_left);
		etGoodsChangeTypeName=(EditText) findViewById(R.id.et_goods_change_type_name);
		etGoodsTypeSortNumber=(EditText) findViewById(R.id.et_goods_change_type_sortnum);
		tvTitleCenter=(TextView)findViewById(R.id.tv_titlebar_center);
		tvTitleCenter.setText(shop.getCompany());
		spinnerGoodsChangeTypeClassId=(Spinner) findViewById(R.id.spinner_goods_change_type_class_id);	
		
		goodsTypes=(List<UserGoodsType>) getIntent().getSerializableExtra("goodsType");

		if (goodsTypes!=null) {
			// Example: three categories give a five-entry array, with names at indexes 1 to 3 and
			// the fixed entries at 0 and 4.
			arrayGoodsClassId=new String[goodsTypes.size()+2];
			arrayGoodsClassId[0]="全部分类";
			arrayGoodsClassId[goodsTypes.size()+1]="添加分类";
			for (int i = 0; i < goodsTypes.size(); i++) {
				arrayGoodsClassId[i+1]=goodsTypes.get(i).getName();
			}
		}
		
		// Without categories only the two fixed entries exist, so onItemSelected never reaches the
		// branch that reads goodsTypes.
		if (goodsTypes==null) {
			arrayGoodsClassId=new String[2];
			arrayGoodsClassId[0]="全部分类";
			arrayGoodsClassId[1]="添加分类";
		}
		

				
		//建立适配器
		adapterGoodsClassId=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,arrayGoodsClassId);
		//设置下拉列表样式
		adapterGoodsClassId.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		//绑定适配器
		spinnerGoodsChangeTypeClassId.setAdapter(adapterGoodsClassId);		
		spinnerGoodsChangeTypeClassId.setOnItemSelectedListener(this);
		
		btGoodsChangeTypeSubmit.setVisibility(View.VISIBLE);
		etGoodsChangeTypeName.setVisibility(View.VISIBLE);
		// The sort number defaults to 0, so a new category passes the empty check in onClick
		// without one being typed.
		etGoodsTypeSortNumber.setText("0");
		
	}

	@Override
	public void setListener() {
		
		btGoodsChangeTypeSubmit.setOnClickListener(this);
		btGoodsChangeTypeDelete.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
		
	}

	@Override
	public void fillData(Message msg) {
		if (msg!= null) {
			Bundle bundle=msg.getData();
			String json=bundle.getString("json");
			// Only replies from the update-class URL are handled; add, rename and delete all use
			// it.
			if(bundle.getString("url").equals(UrlConfig.WSC_GOODS_UPDATE_CLASS)){
				try {
					JSONObject jsonobj=new JSONObject(json);
					String state=jsonobj.getString("state").toString();	
					if (state.equals("1")) {
						
						Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
						finish();
					}
					if (state.equals("0")) {
						
						String message=jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						
						// On failure the map is replaced, dropping id, name, status and the rest;
						// the next button click puts its own keys back.
						params=new HashMap<String, String>();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		switch(parent.getId()){
		case R.id.spinner_goods_change_type_class_id:
			// Position 0 and the last position both mean a new category, marked by id "0". The
			// name field keeps whatever it already held.
			if (position==0) {
				this.id="0";
				btGoodsChangeTypeSubmit.setText(R.string.add_type);
			} else if (position==arrayGoodsClassId.length-1) {
    			btGoodsChangeTypeSubmit.setVisibility(View.VISIBLE);
    			etGoodsChangeTypeName.setVisibility(View.VISIBLE);
    			this.id="0";
    			btGoodsChangeTypeSubmit.setText(R.string.add_type);
			} else {
				
				// Positions 1 to length-2 map to goodsTypes index position-1; for example,
				// position 2 loads the second category's sort number.
				etGoodsTypeSortNumber.setText(goodsTypes.get(position-1).getSortnum());
	            
						String goodsTpye=arrayGoodsClassId[position];
						this.name=goodsTpye;
						this.params.put("name", name);
		    			etGoodsChangeTypeName.setText(name);		    			
		    			btGoodsChangeTypeSubmit.setText(R.string.modified_type);
		    			
		    			// The id comes from the category whose name is == to the chosen label, the
		    			// String object that setupView placed in the array. If none matches, id
		    			// keeps its previous value.
		    			for (UserGoodsType userGoodsType : goodsTypes) {
							if (userGoodsType.getName()==goodsTpye) {
								this.id=userGoodsType.getId()+"";
								break;
							}
						}
				
			}
			
			break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.bt_goods_change_type_submit:
			// The id is put before validation. status is removed so a value left from an earlier
			// delete is not sent with an add or rename.
			login_token=UserInfoBean.login_token;
			sid=shop.getSid();
			sortnum=etGoodsTypeSortNumber.getText().toString();
			params.put("id", id);
			params.remove("status");
	        name=etGoodsChangeTypeName.getText().toString();
	        
			// An empty name or sort number shows a hint and sends nothing.
			if (name.equals("")) {
				Toast.makeText(this, "请填写分类名！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (sortnum.equals("")) {
				Toast.makeText(this, "请填写排序号！", Toast.LENGTH_SHORT).show();
				break;
			}	        
			this.params.put("login_token", login_token);
			this.params.put("sid", sid);
			this.params.put("sortnum", sortnum);
			this.params.put("name", name);
			// The server's reply is handled in fillData.
			new ConnectThread(UrlConfig.WSC_GOODS_UPDATE_CLASS, this.params, ShopGoodsChangeTypeActivity.this).run();
			break;
		case R.id.bt_goods_change_type_delete:
			login_token=UserInfoBean.login_token;
			sid=shop.getSid();
			// Delete sends an empty sortnum and keeps the name from the last selection. status
			// stays out of the map until the user confirms.
			sortnum="";
			status="1";
			params.put("login_token", login_token);
			params.put("sid", sid);
			params.put("sortnum",sortnum );
			params.put("id", id);
	
			AlertDialog.Builder builder = new AlertDialog.Builder(ShopGoodsChangeTypeActivity.this);
	
			builder.setTitle("");
			builder.setMessage("确定要删除此分类吗？");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {           			
					// Only the confirm button adds status "1", which is what sets this request
					// apart from a submit with the same id.
					params.put("status", status );
					new ConnectThread(UrlConfig.WSC_GOODS_UPDATE_CLASS,params,ShopGoodsChangeTypeActivity.this).run();
					
				}
			});

			// Cancel leaves the delete values in params without status; a later submit overwrites
			// them.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			AlertDialog alertdialog = builder.create();
			alertdialog.show();
			break;
		
		case R.id.ib_titlebar_left:
			finish();
			break;
		default:
			break;
		}

		
	}

	

}

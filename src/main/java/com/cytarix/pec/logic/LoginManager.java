/*
 * Runs the app's local-database work for sign-in and for managing persons, their areas and cost
 * records. Every data method opens its own DBManager, reads through a Cursor or writes through the
 * file connection from getConn, and closes both in a finally block. Login checks the credentials
 * against an MD5 hash, then copies the employee row into the shared preferences and into the
 * application-wide user info entity before refreshing the server IP. Writes such as savePerson and
 * saveCost first call a lookup (selectPT, selectCostIsExist, selectArea) to choose between insert
 * and update, and savePerson then calls insertArea once per area. Failures are logged and turned
 * into false, an empty or partial result, or a message string, and are not rethrown.
 */
package com.cytarix.pec.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.IPConfig;
import com.cytarix.framework.sync.config.ConfigSync.DbConnType;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.entity.Person;
import com.cytarix.pec.entity.UserInfoEntity;
import com.cytarix.pec.spread.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LoginManager{
	/**
	 * Preferences file named after the package, opened in private mode; loginLocal writes the
	 * signed-in employee's keys here.
	 */
	protected SharedPreferences settings;
	/**
	 * Used to build each DBManager, to read the SQL string resources and to reach the
	 * GlobalApplication object.
	 */
	private final Context context;
	
	public LoginManager (Context context){
		this.context =context;
		settings = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
	}
	
	/**
	 * 本地数据库是否存在公司数据
	 */
	public boolean isDBHasData(){
		// The result depends only on whether the company query yields any row; no column value in
		// that row is read.
		boolean flag = false;
		DBManager db=null;
		Cursor mCursor=null;
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(context.getResources().getString(R.string.SQL_GET_COMPANY_COUNT), null); 
			// The break stops the loop after the first row, so the cursor is advanced at most
			// once.
			while (mCursor.moveToNext()) { 
				flag = true;
				break;
			}
		}catch (SQLiteException e){
			Log.e("SQLiteException", e);
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return flag;
	}
	
	
	
	/**
	 * 本地登录
	 * @param loginID
	 * @param pwd
	 */
	public boolean loginLocal(String loginID,String pwd){
		// Becomes true only when at least one row matches both the login id and the password hash;
		// if several rows match, the last row's values are the ones left in the preferences and in
		// the global entity.
		boolean flag = false;
		DBManager db=null;
		Cursor mCursor=null;
		String sql = "";
		try{
			db = new DBManager(context);
			sql = context.getResources().getString(R.string.SQL_LOGIN);
			// The password is hashed with Utils.getMD5Str before binding, so the stored column
			// must hold the hash and not the plain text; both values are bound as arguments, not
			// concatenated into the SQL.
			mCursor =db.rawQuery(sql, new String[]{loginID,Utils.getMD5Str(pwd)}); 
			while (mCursor.moveToNext()) { 
				String code="";
				String name="";
				String fax="";
				String address ="";
				// Each column is read twice; a null value is turned into "", so neither the
				// preferences nor the entity ever receive null.
				if(mCursor.getString(mCursor.getColumnIndex("EMP_CODE")) == null){
					code="";
				}else{
					code=mCursor.getString(mCursor.getColumnIndex("EMP_CODE"));
				}
				
				if(mCursor.getString(mCursor.getColumnIndex("EMP_NAME")) == null){
					name="";
				}else{
					name=mCursor.getString(mCursor.getColumnIndex("EMP_NAME"));
				}
				// The department code is held in the variable fax and the company code in address;
				// they are saved under the DEPE_CODE and COMPANY_CODE keys below.
				if(mCursor.getString(mCursor.getColumnIndex("DEPT_CODE")) == null){
					fax="";
				}else{
					fax=mCursor.getString(mCursor.getColumnIndex("DEPT_CODE"));
				}
				if(mCursor.getString(mCursor.getColumnIndex("COMPANY_CODE")) == null){
					address="";
				}else{
					address=mCursor.getString(mCursor.getColumnIndex("COMPANY_CODE"));
				}
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("USER_LOGINID", loginID);
				// Any PASSWORD key left in the preferences is removed while LOGIN_SUCCESS is set,
				// and commit writes the changes synchronously before the global entity is touched.
				editor.remove("PASSWORD");
				editor.putBoolean("LOGIN_SUCCESS", true);
				editor.putString("EMP_CODE", code);
				editor.putString("EMP_NAME", name);
				editor.putString("COMPANY_CODE", address);
				editor.putString("DEPE_CODE", fax);
				editor.commit();
				
				// A fresh UserInfoEntity replaces the application-wide one for every matching row,
				// and it keeps the plain password passed in.
				GlobalApplication global =(GlobalApplication)context.getApplicationContext();
				global.userInfoEntity=new UserInfoEntity();
				global.userInfoEntity.setUserLoginID(loginID);
				global.userInfoEntity.setUserName(name);
				global.userInfoEntity.setUserCode(code);
				global.userInfoEntity.setUserPwd(pwd);
				global.userInfoEntity.setCompanyCode(address);
				global.userInfoEntity.setDeptCode(fax);
				flag = true;
			}
			//设置连接服务器的IP地址
			if(flag){
				// The server IP is refreshed only after a successful match; an exception from this
				// call returns false even though the preferences were already committed.
				IPConfig.upConfigIP(context,loginID);
			}
		}catch (SQLiteException e){
			Log.e("SQLiteException", e);
			return false;
		}catch (Exception e){
			Log.e("Exception", e);
			return false;
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return flag;
	}

	/**
	 * 当前用户在登录公司下是否具有指定角色
	 * @param loginInfo
	 */
	public boolean checkPosition(UserInfoEntity loginInfo) {
		// Stays true once set, so a single active role row matching one of the fixed role ids is
		// enough.
		boolean flag = false;
		// The login id is matched against DEPT_EMP.EMP_ID to find the employee code, and the
		// company is matched by its short name taken from getCompanyName.
		String empId=loginInfo.getUserLoginID();
		String company=loginInfo.getCompanyName();
		DBManager db=null;
		Cursor mCursor=null;
		String sql =" select role_table.role_id "
				  +"  from role_table inner join dept_emp "
				  +"  on role_table.role_id = dept_emp.role_id "
				  +"  where dept_emp.emp_code =(SELECT EMP_CODE FROM DEPT_EMP WHERE EMP_ID = ?) "//员工号
				  +"  and dept_emp.active ='1' "
				  +"  and dept_emp.company_code = " //登入公司
				  +"  (SELECT COMPANY_CODE FROM COMPANY WHERE COMPANY_S_NAME = ?)";
		
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{empId,company}); 
			while (mCursor.moveToNext()) {
				String roleid ="";
				if(mCursor.getString(0) == null){
					roleid ="";
				}else{
					roleid = mCursor.getString(0);
				}
				 // A null role id is turned into "", which matches none of the fixed ids.
				 if(("262626832ed74512012f518cbbc2433b").equals(roleid)
					|| ("2c90826a453f9e0401454e64496d0039").equals(roleid)
					|| ("2c90826a451ccdef01452175b0ee002f").equals(roleid)
					|| ("BDDCA25F1A734188BD7788CE05755979").equals(roleid)
					|| ("91D2394977824E1BBBC76509266C6065").equals(roleid)
				   ){
					flag = true;
				}
			}
		}catch (SQLiteException e){
			Log.e("SQLiteException", e);
			return false;
		}catch (Exception e){
			Log.e("Exception", e);
			return false;
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		
		return flag;
	
	}

	
	public List<Person> selectPersonList() {
		// On an exception the rows already added are still returned, so the list may be partial
		// rather than empty.
		List<Person> list = new ArrayList<Person>();
		DBManager db=null;
		Cursor mCursor=null;
		// The comma join with role_id = role drops any active person whose role has no ROLE_TABLE
		// row; ROLE_NAME comes from that table.
		String sql = "select * from person,role_table where role_id= role and person.active=1";
		
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{}); 
			while (mCursor.moveToNext()) {
				 Person person=new Person();
				 person.setPtId(mCursor.getString(mCursor.getColumnIndex("id")));
				 person.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				 person.setPhone(mCursor.getString(mCursor.getColumnIndex("phone")));
				 person.setOrganization(mCursor.getString(mCursor.getColumnIndex("organization")));
				 person.setRole(mCursor.getString(mCursor.getColumnIndex("ROLE_NAME")));
				 person.setAddress(mCursor.getString(mCursor.getColumnIndex("address")));
				 // Every returned person starts unchecked.
				 person.setChecked(false);
				 person.setErrorFlg(mCursor.getString(mCursor.getColumnIndex("errorFlg")));
				 list.add(person);
			}
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return list;
	
	}
	
	
	public List<Person> selectPersonUpdateList(String createowner) {
		List<Person> list = new ArrayList<Person>();
		DBManager db=null;
		Cursor mCursor=null;
		// Same join as selectPersonList, further limited to errorFlg '0' or '1' and to persons
		// created by the given owner, and every detail column is copied.
		String sql = "select * from person,role_table where role_id= role and person.active=1 and person.errorFlg in('0','1') and person.createowner = ?";
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{createowner}); 
			while (mCursor.moveToNext()) {
				 Person person=new Person();
				 person.setPtId(mCursor.getString(mCursor.getColumnIndex("id")));
				 person.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				 person.setPhone(mCursor.getString(mCursor.getColumnIndex("phone")));
				 person.setOrganization(mCursor.getString(mCursor.getColumnIndex("organization")));
				 person.setRole(mCursor.getString(mCursor.getColumnIndex("ROLE_NAME")));
				 person.setAddress(mCursor.getString(mCursor.getColumnIndex("address")));
				 person.setChecked(false);
				 person.setErrorFlg(mCursor.getString(mCursor.getColumnIndex("errorFlg")));
				 person.setSex(mCursor.getString(mCursor.getColumnIndex("sex")));
				 person.setNation(mCursor.getString(mCursor.getColumnIndex("nation")));
				 person.setBirthplace(mCursor.getString(mCursor.getColumnIndex("birthplace")));
				 person.setIdcard(mCursor.getString(mCursor.getColumnIndex("idcard")));
				 person.setSex(mCursor.getString(mCursor.getColumnIndex("sex")));
				 person.setSign(mCursor.getString(mCursor.getColumnIndex("sign")));
				 person.setValidate(mCursor.getString(mCursor.getColumnIndex("validperiod")));
				 person.setBankcardnumber(mCursor.getString(mCursor.getColumnIndex("bankcardnumber")));
				 person.setBankname(mCursor.getString(mCursor.getColumnIndex("bankname")));
				 person.setDeposit(mCursor.getString(mCursor.getColumnIndex("deposit")));
				 person.setDepositArea(mCursor.getString(mCursor.getColumnIndex("depositarea")));
				 person.setArea(mCursor.getString(mCursor.getColumnIndex("area")));
				 person.setIdcardbackimage(mCursor.getString(mCursor.getColumnIndex("idcardbackimage")));
				 person.setIdcardfrontimage(mCursor.getString(mCursor.getColumnIndex("idcardfrontimage")));
				 person.setBankcardimage(mCursor.getString(mCursor.getColumnIndex("bankcardimage")));
				 person.setHeadimage(mCursor.getString(mCursor.getColumnIndex("headimage")));
				 person.setAddress(mCursor.getString(mCursor.getColumnIndex("address")));
				 person.setIdcardinfo(mCursor.getString(mCursor.getColumnIndex("idcardinfo")));
				 list.add(person);
			}
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return list;
	
	}
	
	
	public List<Person> selectPersonList01(String custId,String visitSdt) {
		List<Person> list = new ArrayList<Person>();
		DBManager db=null;
		Cursor mCursor=null;
		// Leaves out any active person whose idcard already appears as ptid in an active COST row
		// with the given start time, so only persons without a cost for that start time are
		// listed.
		String sql = "select * from person,role_table where role_id= role and person.active = 1 and idcard not in(select ptid from cost where starttime=? and active = 1)";
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{visitSdt}); 
			while (mCursor.moveToNext()) {
				 Person person=new Person();
				 person.setPtId(mCursor.getString(mCursor.getColumnIndex("id")));
				 person.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				 person.setPhone(mCursor.getString(mCursor.getColumnIndex("phone")));
				 person.setOrganization(mCursor.getString(mCursor.getColumnIndex("organization")));
				 person.setRole(mCursor.getString(mCursor.getColumnIndex("ROLE_NAME")));
				 person.setIdcard(mCursor.getString(mCursor.getColumnIndex("idcard")));
				 // The pay value starts at "0" for every person in this list.
				 person.setPay("0");
				 person.setChecked(false);
				 list.add(person);
			}
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return list;
	
	 }
	
	/**
	 * 保存
	 */
	public boolean savePerson(Context mContext, String id, String name, String sex, String nation,
			String birthplace, String idcard, String address, String sign,
			String validate, String bankcardnumber, String bankname,
			String deposit, String depositArea, String organization, String[] res,
			String role, String phone, String idcardfrontimage,
			String idcardbackimage, String bankcardimage, String headimage,
			String createowner, String time) {
		// The insert or update, and the area rows written through insertArea, are grouped under
		// one transaction on this connection.
		DBManager  dbManager = new  DBManager(context);
		SQLiteDatabase  conn = dbManager.getConn(DbConnType.db_conn_type_file);
		try  {
			conn.beginTransaction();
			//判断人员是否存在
			Person p = selectPT(idcard);
			if(p == null){//不存在做插入
				// The order of these arguments must match the placeholders of the PERSON string
				// resource, which also receives createowner and time twice and idcard at the end;
				// changing either side means changing the other.
				conn.execSQL(context.getResources().getString(R.string.PERSON), new  Object[]{id, name, sex, nation,
						birthplace, address, idcard, sign, 
						validate, bankcardnumber, bankname,
						deposit, depositArea, organization,
						role,phone,idcardfrontimage,
						idcardbackimage,bankcardimage, headimage,createowner,time,createowner,time,"",idcard});
			}else{//存在做更新
				// The update binds p.getIdcard() as its last argument, so the row found by
				// selectPT is the one changed.
				conn.execSQL(context.getResources().getString(R.string.PERSON_UPDATE), new  Object[]{ name, sex, nation,
						birthplace, address, sign, 
						validate, bankcardnumber, bankname,
						deposit, depositArea, organization,
						role,phone,idcardfrontimage,
						idcardbackimage,bankcardimage, headimage,createowner,time,"",idcard,p.getIdcard()});
			}
			// Each area name in res is passed to insertArea, which uses its own DBManager and
			// transaction and only logs its errors; a null res throws here and the method returns
			// false.
			for(int i=0;i<res.length;i++){
				insertArea(res[i],idcard,time,createowner);
			}
			// The transaction is marked successful only after every step ran; endTransaction in
			// the finally block commits it then and rolls it back otherwise.
			conn.setTransactionSuccessful();  
			
		}catch  (Exception e){
			Log.e("savePerson",e);
			// The finally block still ends the transaction and closes the manager before false
			// reaches the caller.
			return false;
		}finally  {
			conn.endTransaction();
			dbManager.close();	
		}
		return true;
	}
	/**
	 * 保存
	 */
	public String savePerson1(Context mContext, String id, String name, String sex, String nation,
			String birthplace, String idcard, String address, String sign,
			String validate, String bankcardnumber, String bankname,
			String deposit, String depositArea, String organization, String[] res,
			String role, String phone, String idcardfrontimage,
			String idcardbackimage, String bankcardimage, String headimage,
			String createowner, String time,String oldIdCard) {
		DBManager  dbManager = new  DBManager(context);
		SQLiteDatabase  conn = dbManager.getConn(DbConnType.db_conn_type_file);
		String flg = "保存成功";
		try  {
			conn.beginTransaction();
				// Always updates without an existence check; the row is keyed by the new idcard
				// and oldIdCard, with "0" bound just before them.
				conn.execSQL(context.getResources().getString(R.string.PERSON_UPDATE_ERRORFLG1), new  Object[]{ name, sex, nation,
						birthplace, address, sign, 
						validate, bankcardnumber, bankname,
						deposit, depositArea, organization,
						role,phone,idcardfrontimage,
						idcardbackimage,bankcardimage, headimage,createowner,time,"0",idcard,oldIdCard});
			
			for(int i=0;i<res.length;i++){
				insertArea(res[i],idcard,time,createowner);
			}
			conn.setTransactionSuccessful();  
			// Returning inside try still runs the finally block, and because the transaction was
			// already marked successful it is committed there.
			return flg;
		}catch  (Exception e){
			Log.e("savePerson",e);
			// Any exception becomes this fixed failure message instead of being rethrown.
			return "保存失败，程序发生异常";
		}finally  {
			conn.endTransaction();
			dbManager.close();	
		}
	}
	
	
	/**
	 * 保存
	 */
	public void insertArea(String res,String idcard, String time,String createowner) {
		// Runs in its own transaction, separate from the transaction of a calling savePerson or
		// savePerson1.
		DBManager  dbManager = new  DBManager(context);
		SQLiteDatabase  conn = dbManager.getConn(DbConnType.db_conn_type_file);
		try  {
			conn.beginTransaction();
			//判断改地区该用户是否存在
			boolean flg = selectArea(idcard,res);
			if(!flg){//不存在做插入
				// A new row gets time twice and createowner twice; an existing one only has its
				// time updated for that idcard, area and owner.
				conn.execSQL(context.getResources().getString(R.string.PERSON_AREA), new  Object[]{idcard,res,time,time,createowner,createowner});
				
			}else{//存在做更新
				conn.execSQL(context.getResources().getString(R.string.PERSON_AREA_UPDATE), new  Object[]{time,idcard,res,createowner});
				
			}
			conn.setTransactionSuccessful();  
			
		}catch  (Exception e){
			// Errors are only logged, so callers cannot tell that an area row failed to save.
			Log.e("Exception",e);
		}finally  {
			conn.endTransaction();
			dbManager.close();	
		}
	}

	public boolean updatePersonErrorFlg(Context mContext) {
		DBManager  dbManager = new  DBManager(context);
		SQLiteDatabase  conn = dbManager.getConn(DbConnType.db_conn_type_file);
		try  {
			conn.beginTransaction();
			// The PERSON_UPDATE_ERRORFLG statement takes a single bound value, "" here.
			conn.execSQL(context.getResources().getString(R.string.PERSON_UPDATE_ERRORFLG), new  Object[]{""});
			conn.setTransactionSuccessful();  
		}catch  (Exception e){
			Log.e("updatePersonErrorFlg",e);
			return false;
		}finally  {
			conn.endTransaction();
			dbManager.close();	
		}
		return true;
	}
	
	public Person selectPT(String vallue) {
		// Stays null when no row matches; if several rows match, the last one is returned.
		Person p = null;
		DBManager db=null;
		Cursor mCursor=null;
		// The value is matched against the idcardinfo column; savePerson passes the idcard here.
		String sql = "select * from PERSON where idcardinfo = ?";
		
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{vallue}); 
			while (mCursor.moveToNext()) {
				 p=new Person();
				 p.setIdcard(mCursor.getString(mCursor.getColumnIndex("idcard")));
				 p.setPtId(mCursor.getString(mCursor.getColumnIndex("id")));
				 p.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				 p.setPhone(mCursor.getString(mCursor.getColumnIndex("phone")));
				 p.setOrganization(mCursor.getString(mCursor.getColumnIndex("organization")));
				 // Only the identity and contact fields are filled, and pay starts at "0".
				 p.setPay("0");
				 p.setChecked(false);
			}
		}catch (SQLiteException e){
			Log.e("SQLiteException", e);
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return p;
	
	}

	public HashMap<String, String> selectRoleList() {
		HashMap<String, String> list = new HashMap<String, String>();
		DBManager db=null;
		Cursor mCursor=null;
		// Only the single fixed ROLE_ID is selected, so the map holds at most that one id with its
		// name.
		String sql = "select ROLE_ID,ROLE_NAME from ROLE_TABLE where ACTIVE = 1 and ROLE_ID='8ae0ef48633f2e3c01635db36463000c'";
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{}); 
			while (mCursor.moveToNext()) {
				list.put(mCursor.getString(mCursor.getColumnIndex("ROLE_ID")), mCursor.getString(mCursor.getColumnIndex("ROLE_NAME")));
			}
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return list;
	
	}
	public List<Person> selectCostList(String custid,String visitTaskId) {
		List<Person> list = new ArrayList<Person>();
		// Today's date in yyyyMMdd format; the second format is used to parse the full stored
		// timestamps.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat df01 = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = df.format(new Date());
		DBManager db=null;
		Cursor mCursor=null;
		// COST is joined to PERSON on ptid = idcard, and only rows active in both tables are read.
		String sql = "select c.cid,c.taskid,c.money,p.phone,p.name,p.id,c.createtime,c.pay from COST c,PERSON p where ptid = idcard and custid = ? and taskid=? and p.active = 1 and c.active = 1";
		
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{custid,visitTaskId}); 
			while (mCursor.moveToNext()) {
				// A createtime shaped yyyyMMddHHmmss is cut down to its yyyyMMdd day and kept only
				// if that day is today; an unparsable or null value throws, and the rows collected
				// so far are returned.
				String time = df.format(df01.parse(mCursor.getString(mCursor.getColumnIndex("createtime"))));
				if(date.equals(time)){
					 Person person=new Person();
					 person.setCid(mCursor.getString(mCursor.getColumnIndex("cid")));
					 person.setPtId(mCursor.getString(mCursor.getColumnIndex("id")));
					 person.setName(mCursor.getString(mCursor.getColumnIndex("name")));
					 person.setPhone(mCursor.getString(mCursor.getColumnIndex("phone")));
					 person.setCost(mCursor.getString(mCursor.getColumnIndex("money")));
					 person.setTaskid(mCursor.getString(mCursor.getColumnIndex("taskid")));
					 person.setPay(mCursor.getString(mCursor.getColumnIndex("pay")));
					 list.add(person);
				}
			}
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return list;
	
	}
	
	public boolean selectCostIsExist(String ptid,String taskid) {
		
		DBManager db=null;
		Cursor mCursor=null;
		// The active flag is not checked, so rows soft-deleted by deleteCost still count as
		// existing.
		String sql = "select * from COST where ptid = ? and taskid = ?";
		boolean flg = false;
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{ptid,taskid}); 
			while (mCursor.moveToNext()) {
				flg = true;
			}
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return flg;
	
	}

	public String saveCost(Context mContext, String cid, String ptid,
			String taskid, String money, String createtime,String custId,String visitSdt,String pay) {
		DBManager  dbManager = new  DBManager(context);
		SQLiteDatabase  conn = dbManager.getConn(DbConnType.db_conn_type_file);
		String res = "保存成功";
		try  {
			conn.beginTransaction();
			//判断费用记录是否存在
			boolean flg = selectCostIsExist(ptid,taskid);
			if(flg){//存在做更新
				// An existing row, including one soft-deleted earlier, is made active again, its
				// money is set to "0", update_dt is set to createtime and SYNC_FLAG is set to 1.
				String sql = "update  COST set money = ? ,update_dt = ?,active = 1,SYNC_FLAG = 1 where ptid = ? and taskid = ?";
				conn.execSQL(sql, new Object[]{"0",createtime,ptid,taskid});
			}else{//不存在做插入
				// The argument order must match the placeholders of the COST string resource.
				conn.execSQL(context.getResources().getString(R.string.COST), new  Object[]{cid, ptid, taskid, money,createtime,custId,visitSdt,pay});
				
			}
			conn.setTransactionSuccessful();  
		}catch  (Exception e){
			Log.e("saveCost",e);
			// On failure the exception message replaces the success text and may be null.
			res = e.getMessage();
		}finally  {
			conn.endTransaction();
			dbManager.close();	
		}
		return res;
	}
	

	public boolean updateCost(String id,String money,String upateTime) {//将金额和时间刷新
		DBManager  dbManager = new  DBManager(context);
		SQLiteDatabase  conn = dbManager.getConn(DbConnType.db_conn_type_file);
		try  {
			// Changes only the row with this cid and sets SYNC_FLAG to 1, as the other COST
			// updates here do.
			String sql = "update  COST set money = ? ,update_dt = ?,SYNC_FLAG = 1 where cid = ?";
			conn.beginTransaction();
			conn.execSQL(sql, new Object[]{money,upateTime,id});
			conn.setTransactionSuccessful();  
		}catch  (Exception e){
			Log.e("updateCost",e);
			return false;
		}finally  {
			conn.endTransaction();
			dbManager.close();	
		}
		return true;
	}
	
	
	public boolean updateCostStartTime(String taskid,String upateTime) {//将开始时间刷新
		DBManager  dbManager = new  DBManager(context);
		SQLiteDatabase  conn = dbManager.getConn(DbConnType.db_conn_type_file);
		try  {
			// Changes the start time of every COST row of the task, not just one row.
			String sql = "update  COST set starttime = ? ,SYNC_FLAG = 1 where taskid = ?";
			conn.beginTransaction();
			conn.execSQL(sql, new Object[]{upateTime,taskid});
			conn.setTransactionSuccessful();  
		}catch  (Exception e){
			Log.e("updateCost",e);
			return false;
		}finally  {
			conn.endTransaction();
			dbManager.close();	
		}
		return true;
	}

	public String deleteCost(String cid) {
		DBManager  dbManager = new  DBManager(context);
		SQLiteDatabase  conn = dbManager.getConn(DbConnType.db_conn_type_file);
		String res = "删除成功";
		try  {
			// A soft delete: the row stays in COST with active = 0, so queries filtering on active
			// hide it, while selectCostIsExist still finds it.
			String sql = "update  COST set active = 0 ,SYNC_FLAG = 1 where cid = ?";
			conn.beginTransaction();
			conn.execSQL(sql, new Object[]{cid});
			conn.setTransactionSuccessful();  
		}catch  (Exception e){
			Log.e("deleteCost",e);
			res = e.getMessage();
		}finally  {
			conn.endTransaction();
			dbManager.close();	
		}
		return res;
	}
	
	public String deleteCost1(String taskid,String startitme) {//删除该任务指定开始时间的费用记录
		DBManager  dbManager = new  DBManager(context);
		SQLiteDatabase  conn = dbManager.getConn(DbConnType.db_conn_type_file);
		String res = "删除成功";
		try  {
			// Unlike deleteCost, this removes the rows outright, and no SYNC_FLAG is written for
			// them.
			String sql = "delete  from COST where taskid = ? and starttime = ?";
			conn.beginTransaction();
			conn.execSQL(sql, new Object[]{taskid,startitme});
			conn.setTransactionSuccessful();  
		}catch  (Exception e){
			Log.e("deleteCost",e);
			res = e.getMessage();
		}finally  {
			conn.endTransaction();
			dbManager.close();	
		}
		return res;
	}

	public HashMap<String, String> selectDepositList() {
		HashMap<String, String> list = new HashMap<String, String>();
		DBManager db=null;
		Cursor mCursor=null;
		// Rows are mapped from SYS_KEY2 to SYS_VALUE; a repeated SYS_KEY2 keeps the last value
		// read.
		String sql = "select * from SYS_PARM where sys_key1 = '190'";
		
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{}); 
			while (mCursor.moveToNext()) {
				list.put(mCursor.getString(mCursor.getColumnIndex("SYS_KEY2")), mCursor.getString(mCursor.getColumnIndex("SYS_VALUE")));
			}
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return list;
	
	
	}

	public HashMap<String, String> selectDepositAreaList(String value) {
		HashMap<String, String> list = new HashMap<String, String>();
		DBManager db=null;
		Cursor mCursor=null;
		String sql = "";
		String[] args = new String[]{};
		// An empty value returns every row of the group; any other value becomes a substring
		// match, so "ab" binds "%ab%", and a null value binds "%null%".
		if("".equals(value)){
			sql = "select * from SYS_PARM where sys_key1 = '191'";
		}else{
			sql = "select * from SYS_PARM where sys_key1 = '191' and SYS_VALUE like ?";
			args = new String[]{"%"+value+"%"};
		}
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, args); 
			while (mCursor.moveToNext()) {
				list.put(mCursor.getString(mCursor.getColumnIndex("SYS_KEY2")), mCursor.getString(mCursor.getColumnIndex("SYS_VALUE")));
			}
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return list;
	
	
	}

	public boolean selectArea(String cid, String areaname) {
		DBManager db=null;
		Cursor mCursor=null;
		// The cid column is matched against the idcard that insertArea passes in.
		String sql = "select * from PERSON_AREA where cid = ? and areaname = ? ";
		boolean flg = false;
		try{
			db = new DBManager(context);
			mCursor =db.rawQuery(sql, new String[]{cid,areaname}); 
			while (mCursor.moveToNext()) {
				flg = true;
			}
		}catch (SQLiteException e){
			Log.e("SQLiteException", e);
		}catch (Exception e){
			Log.e("Exception", e);
		}finally{
			if (mCursor!=null) {mCursor.close();}
			if (db != null) {db.close(); }
		}
		return flg;
	}
	
	
}

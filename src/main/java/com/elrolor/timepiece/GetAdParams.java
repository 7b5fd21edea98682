/*
 * Holds the ad request fields as public strings and is passed as a litesuits HttpParam. The
 * constructor stores the caller's values, reads the OS version from Build.VERSION.RELEASE and
 * derives two check values. pcheck is the SHA1 of eleven fields joined in a fixed order, and
 * icheck is the MD5 of pcheck followed by appkey. typeCategory and sdk_ver are not part of either
 * check.
 */
package com.elrolor.timepiece;

import com.litesuits.http.request.param.HttpParam;
import com.elrolor.timepiece.utils.DecriptUtil;

/**
 * 广告请求参数
 */
	public class GetAdParams implements HttpParam{
	public String appkey = "YOUR_APP_KEY";// 应用key
	public String uuid; // 设备的唯一标识  
	public String client = "Android"; //客户端系统
	public String ip; // 客户端IP地址  
	public String os_ver; // 设备操作系统版本  
	public String density; // 屏幕密度  
	public String aw; // 位置广告位宽  
	public String ah; // 位置广告位高  
	public String pw; // 扩展广告位宽  
	public String ph; // 扩展广告位高  
	public String net ; // 网络名  
	public String typeCategory;
	public String sdk_ver = "1.0"; // sdk版本
	
	public String pcheck; // sha1(appkey + uuid + client + ip + os_ver + density + aw + ah + pw + ph + net)
	public String icheck; // md5(pcheck + appkey)
	
	public GetAdParams(String uuid, String ip, String density, String aw, String ah,
			String pw, String ph, String net,String typeCategory) {
		super();
		this.uuid = uuid;
		this.ip = ip;
		this.density = density;
		this.aw = aw;
		this.ah = ah;
		this.pw = pw;
		this.ph = ph;
		this.net = net;
		this.typeCategory=typeCategory;
		
		this.os_ver=android.os.Build.VERSION.RELEASE;//设备操作系统版本  

		// The append order fixes the hashed text, so reordering these appends changes both pcheck
		// and icheck; a null field is appended as the text "null".
		StringBuilder sb=new StringBuilder();
		sb.append(appkey);
		sb.append(uuid);
		sb.append(client);
		sb.append(ip);
		sb.append(os_ver);
		sb.append(density);
		sb.append(aw);
		sb.append(ah);
		sb.append(pw);
		sb.append(ph);
		sb.append(net);	
		this.pcheck= DecriptUtil.SHA1(sb.toString());
		this.icheck=DecriptUtil.MD5(pcheck+appkey);
		
	}
	/**
	 * The constructor hashes only once, so call this after changing any hashed field, or the
	 * checks will describe the old values.
	 */
	public void createCheck(){
		StringBuilder sb=new StringBuilder();
		sb.append(appkey);
		sb.append(uuid);
		sb.append(client);
		sb.append(ip);
		sb.append(os_ver);
		sb.append(density);
		sb.append(aw);
		sb.append(ah);
		sb.append(pw);
		sb.append(ph);
		sb.append(net);
		this.pcheck= DecriptUtil.SHA1(sb.toString());
		this.icheck=DecriptUtil.MD5(pcheck+appkey);		
	}
	
	
	
	
	/**
	 * Lists only some fields; client, os_ver, aw, ah and sdk_ver are left out.
	 */
	@Override
	public String toString() {
		StringBuilder s=new StringBuilder();
		s.append("appkey=").append(appkey).append(";\n");
		s.append("uuid=").append(uuid).append(";\n");
		s.append("ip=").append(ip).append(";\n");
		s.append("density=").append(density).append(";\n");
		s.append("net=").append(net).append(";\n");
		s.append("typeCategory=").append(typeCategory).append(";\n");
		s.append("pcheck=").append(pcheck).append(";\n");
		s.append("icheck=").append(icheck).append(";\n");
		s.append("pw=").append(pw).append(";\n");
		s.append("ph=").append(ph);
		return s.toString();
	}
	
	
}

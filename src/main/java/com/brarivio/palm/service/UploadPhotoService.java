/*
 * Background thread that uploads pending photos recorded in PhotoDao in fixed-size blocks. It
 * resumes each file from its saved block index. Each block is a multipart POST whose stream status
 * is "B" for the first block, "T" for middle blocks and "E" for the last, and the last block also
 * carries the photo's metadata. A successful block advances and persists the index, and the last
 * one sets state "1". Progress goes to TakePhotoListFragment.uploadHandler keyed by the photo
 * path. One shared instance comes from getInstance, and its loop runs while runnable is true.
 */
package com.brarivio.palm.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.brarivio.palm.App;
import com.brarivio.palm.bean.GlobalSetting;
import com.brarivio.palm.bean.HttpResponse;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.controller.impl.BaseThread;
import com.brarivio.palm.dao.PhotoDao;
import com.brarivio.palm.selfclaims.SelfConstant;
import com.brarivio.palm.selfclaims.TakePhotoListFragment;
import com.brarivio.palm.util.JsonUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;

import framework.bean.HttpResult;
import framework.bean.Response;
import framework.util.HttpUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class UploadPhotoService extends BaseThread {

	private boolean runnable = true;
	/**
	 * Bytes per block. Defaults to 10240 and is overridden by the "blockSize" setting.
	 */
	private int blockSize = 10240;
	public static final String flag = "UploadMediaService";
	public static UploadPhotoService instance;
	/**
	 * Milliseconds to sleep between blocks, taken from the "interval" setting.
	 */
	private int pattimesleep = 10;
	private String imeiNo;
	public UploadPhotoService(Context context) {
		super(context);
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is sent as userImei with the last block. It falls back to the app's
			// device id when the id is empty or the call throws.
			imeiNo = tm.getDeviceId();
			if(CheckUtil.isEmpty(imeiNo)){
				imeiNo = App.getInstance().getDeviceAppId();
			}
		} catch (Exception e) {
			e.printStackTrace();
			imeiNo = App.getInstance().getDeviceAppId();
		}
		try {
			if(!CheckUtil.isEmpty(SelfConstant.flowConfigurer)){
				GlobalSetting setting = (GlobalSetting) SelfConstant.flowConfigurer.get("interval");
				GlobalSetting blockSizeSetting = (GlobalSetting) SelfConstant.flowConfigurer.get("blockSize");
				if (setting != null) {
					String value = setting.getValue();
					pattimesleep = Integer.parseInt(value);
				}
				if(blockSizeSetting != null){
					String value = blockSizeSetting.getValue();
					blockSize = Integer.parseInt(value);
				}
			}
		} catch (Exception e) {
			// Any parse failure resets both values to their defaults, even one that had already
			// parsed.
			pattimesleep = 10;
			blockSize = 10240;
		}
	}

	/**
	 * Lazily creates the single instance, which keeps the context from its first caller.
	 */
	public static UploadPhotoService getInstance(Context context){
		if(instance == null){
			instance = new UploadPhotoService(context);
		}
		return instance;
	}
	
	@Override
	public void onSuccess(Response response) {
		
	}

	@Override
	public void showProgress() {

	}

	@Override
	public void run() {
		while (runnable) {
			try {
				if(NetStatusUtil.isNetValid(getContext())){
					PhotoDao mediaDao = new PhotoDao();
					// Picks up rows with status "0" on each pass.
					List<PhotoBean> retList = mediaDao.findByStatus("0");
					if(!CheckUtil.isEmpty(retList)){
						for (int i = 0; i < retList.size(); i++) {
							PhotoBean photoBean = retList.get(i);
							File file = new File(photoBean.getPhotoPath());
							if (file.exists() && file.length() != 0) {
								// Number of blocks, rounded up. For example, 25000 bytes with
								// blockSize 10240 gives 2 + 1 = 3 blocks at offsets 0, 10240 and
								// 20480, with 4760 bytes in the last.
								int blocktotal =  (int) (file.length() / blockSize)
										+ (file.length() % blockSize == 0 ? 0 : 1);
		
								if(file.length() <= blockSize){
									blocktotal = 1;
								}
								int startSize = blockSize;
								int savedBlockSize = photoBean.getBlockSize();
								int sheet = photoBean.getSheet();
								// 分块大小变化时从头重新上传
								if(savedBlockSize != startSize){
									sheet = 0;
									photoBean.setBlockSize(startSize);
								}
								// Reused for each full block. The last block gets a new array of
								// exactly the remaining bytes so that no stale bytes are sent.
								byte[] tempBytes = new byte[startSize]; 
								while(sheet < blocktotal){
									HashMap<String, Object> parameter = URLConstant.getSelfClaimsParameter("UploadAccidentVehicleResource");
									try{
										parameter.put("reportId", photoBean.getReportId());
										// When there is only one block, it goes out as "E" with
										// the metadata and no "B" block is sent.
										if(sheet == (blocktotal-1)){
											//流尾
											parameter.put("streamStatus", "E");
											parameter.put("userImei", imeiNo); 
											parameter.put("damageType", photoBean.getDamageType()); 
											parameter.put("photoType", photoBean.getPhotoType()); 
											parameter.put("bigType", photoBean.getBigType()); 
											parameter.put("smallType", photoBean.getSmallType()); 
											parameter.put("longitude", photoBean.getLongitude()); 
											parameter.put("latitude", photoBean.getLatitude()); 
											parameter.put("takePhotoTm", photoBean.getTakePhotoTm()); 
											parameter.put("fileType","0"); 
										}else{
											if(sheet == 0){
												//流头
												parameter.put("streamStatus", "B"); 
												parameter.put("fileSize", file.length()); 
											}else{
												parameter.put("streamStatus", "T");
											}
										}
										parameter.put("fileSize", file.length()); 
										// The offset is sheet times block size. Every block also
										// sends fileSize.
										parameter.put("streamSeek",  sheet*startSize);
										
										RandomAccessFile raf = new RandomAccessFile(file, "rw");
										raf.seek(sheet*startSize);
										if(sheet!=(blocktotal-1)){
											raf.read(tempBytes);
										}else{
											tempBytes = new byte[(int) (file.length()-(sheet*startSize))];
											raf.read(tempBytes);
										}
										raf.close();
										// The "stream" part carries the block bytes under the
										// photo name. Each parameter is added as a UTF-8 string
										// part, with null sent as an empty string.
										MultipartEntity mpentity = getHttpFormEntity(new FileEntity("stream", photoBean.getPhotoName(), tempBytes));
										Set<Map.Entry<String, Object>> entrySet = parameter.entrySet();
										for(Iterator<Map.Entry<String, Object>> iter = entrySet.iterator();iter.hasNext();){
											Map.Entry<String, Object> entry = iter.next();
											String key = entry.getKey();
											Object value = entry.getValue();
											if(value == null){
												mpentity.addPart(key, new StringBody("", Charset.forName("UTF-8")));
											}else{
												mpentity.addPart(key, new StringBody(value.toString(),Charset.forName("UTF-8")));
											}
										}
										HttpPost httpPost  = HttpUtil.getPost(URLConstant.getSelfClaimsUrl(),null,null);
										httpPost.setEntity(mpentity);
										HttpResult httpResult = HttpUtil.getString(httpPost, 2);
										// A non-200 HTTP status leaves sheet unchanged, so the
										// same block is retried after pattimesleep.
										if(httpResult.getCode() == 200){
											HttpResponse _media_response = JsonUtil.parseJson(httpResult.getResult(), HttpResponse.class);
											if(_media_response!=null){
												Message message = new Message();
												message.what = TakePhotoListFragment.UPDATE_UPLOAD_PROGRESS;
												Bundle data = new Bundle();
												int code = _media_response.getCode();
												data.putInt("code", code);
												
												photoBean.setFlag(code+"");
												data.putString("TAG", photoBean.getPhotoPath());
												if(code == 200){
													// Only code 200 advances sheet. Progress is 1-based:
													// after the first of 3 blocks the fragment gets 1 of
													// 3.
													data.putInt("currentProgress", ++sheet);
													data.putInt("maxProgress", blocktotal);
													if(sheet>=blocktotal){
														photoBean.setState("1");
													}
													photoBean.setSheet(sheet);
													mediaDao.update(photoBean);
												}
												message.setData(data);
												// Null until the fragment has built its view.
												// Progress is then simply not shown.
												if(TakePhotoListFragment.uploadHandler != null){
													TakePhotoListFragment.uploadHandler.sendMessage(message);
												}
												// Codes 50 or 60 mark the photo state "-1" and leave
												// this file's block loop.
												if(code == 50 || code == 60){
													photoBean.setState("-1");
													mediaDao.update(photoBean);
													break;
												}
											}else{
												// A body that fails to parse waits 30 s before the
												// same block is retried.
												sleep(30 * 1000);
											}
										}
										
										Thread.sleep(pattimesleep);
									}catch(Exception e){
										e.printStackTrace();
										// Any failure while sending a block waits 30 s, then
										// retries the same sheet.
										sleep(30 * 1000);
									}
								}
							} else {
								// 异常：
								file.delete();// 删除文件
								mediaDao.delete(photoBean);// 删除记录
							}
						}
					}else{
						// With nothing pending, the thread waits one minute before querying again.
						sleep(1 * 60 * 1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds either bytes with a file name or a File. getPart picks ByteArrayBody or FileBody
	 * depending on whether the file is null.
	 */
	private class FileEntity{
		public String name;
		private String fileName;
		private byte[] bytes;
		public File file;
		
		public FileEntity(String name,String fileName,byte[] bytes){
			this.name = name;
			this.fileName = fileName;
			this.bytes = bytes;
		}
		
		public FileEntity(String name,File file){
			this.name = name;
			this.file = file;
		}
		
		public ContentBody getPart(){
			return file==null?new ByteArrayBody(bytes, fileName):new FileBody(file);
		}
	}
	
	/**
	 * Builds an entity holding only the file part. The caller adds the form fields afterwards.
	 */
	private MultipartEntity getHttpFormEntity(FileEntity fe) throws Exception{
		MultipartEntity multPartEntity = new MultipartEntity();
		multPartEntity.addPart(fe.name, fe.getPart());
		return multPartEntity;
	}
	public boolean isRunnable() {
		return runnable;
	}

	public void setRunnable(boolean runnable) {
		this.runnable = runnable;
	}
}

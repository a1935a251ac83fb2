/*
 * Builds the photo status of one claim from local data only, with no request to the server. go
 * reads the report id from the request map and hands the result, or the error text, back in a
 * Response. query takes a fresh configuration from GetSelfSurveyFlowConfigurerModel.parseLocal,
 * picks the flow for the saved case type and indexes the images of its first two groups by a
 * four-part type key. Saved photos for the report are then matched against that index to fill in
 * state and upload progress.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.App;
import com.brarivio.palm.bean.AdditionImage;
import com.brarivio.palm.bean.GroupImage;
import com.brarivio.palm.bean.GroupImages;
import com.brarivio.palm.bean.Image;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.bean.QueryPhotoBean;
import com.brarivio.palm.bean.ScreenFlow;
import com.brarivio.palm.bean.ScreenFlows;
import com.brarivio.palm.dao.PhotoDao;
import com.brarivio.palm.utils.SharePreferenceUtil;

import framework.bean.Response;
import framework.model.AbstractModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询案件的拍照情况（本地）：按案件类型（selfclaims_CASETYPE）取流程配置，第一组为必拍照片、第二组为其他照片，
 * 与照片表中该报案号已保存的照片按类型对照；对不上的照片是补传照片，放在补传组
 */
public class QueryPhotoModel extends AbstractModel {

	@Override
	protected void go() {
		Response response = new Response();
		response.setTag(getRequest().getTag());
		try {
			// The request data is cast to a HashMap holding a String under reportId; any failure
			// in query, such as a missing configuration file, ends up as an error response.
			response.setData(query((String) ((HashMap<?, ?>) getRequest().getData()).get("reportId")));
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setMessage(e.toString());
		}
		setResponse(response);
	}

	private QueryPhotoBean query(String reportId) throws Exception {
		String acciType = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),
				"brarivio_services_system_sp", "selfclaims_CASETYPE", 0);
		// 每次重新解析配置，照片路径不会写进SelfConstant中的配置
		ScreenFlows flows = GetSelfSurveyFlowConfigurerModel.parseLocal();
		// The first flow is the fallback; the loop has no break, so when several names match the
		// case type, the last one wins.
		ScreenFlow flow = flows.getScreenFlow().get(0);
		for (ScreenFlow f : flows.getScreenFlow()) {
			if (f.getName() != null && f.getName().equals(acciType)) {
				flow = f;
			}
		}
		ArrayList<GroupImages> groups = flow.getGroupsImages();
		ArrayList<Image> groupImgs = new ArrayList<Image>();
		HashMap<String, Image> required = new HashMap<String, Image>();
		// Only the first two groups are indexed: group 0 holds the required photos and group 1 the
		// others.
		for (int i = 0; i < 2 && i < groups.size(); i++) {
			for (GroupImage group : groups.get(i).getGroupImage()) {
				for (Image image : group.getImage()) {
					// State -1 marks an image with no saved photo yet; a matched photo overwrites
					// it below.
					image.setState(-1);
					groupImgs.add(image);
					// Two images with the same four types share a key, so only the later one can
					// be matched, while both stay in groupImgs.
					required.put(typeKey(image.getBigType(), image.getSmallType(), image.getPhotoType(), image.getDamageType()), image);
				}
			}
		}

		AdditionImage addition = flow.getAdditionImage();
		String additionTitle = addition == null ? null : addition.getTitle();
		ArrayList<Image> additions = new ArrayList<Image>();
		ArrayList<Image> taken = new ArrayList<Image>();
		boolean upLoadFinish = true;
		HashMap<String, Object> attr = new HashMap<String, Object>();
		attr.put("reportId", reportId);
		List<PhotoBean> photos = new PhotoDao().queryByAttr(attr);
		for (PhotoBean photo : photos) {
			// The key is built by concatenation, so null types become "null" and a null field in a
			// photo matches a null field in the configuration.
			Image image = required.get(typeKey(photo.getBigType(), photo.getSmallType(), photo.getPhotoType(), photo.getDamageType()));
			if (image == null) {
				// A photo whose types fit no configured image is kept as an addition image, with
				// position -1 and the addition title.
				image = new Image();
				image.setPosition(-1);
				image.setTitle(additionTitle);
				additions.add(image);
			}
			taken.add(image);
			// 照片地址同时是上传进度控件的tag
			image.setImgUrl(photo.getPhotoPath());
			// Integer.parseInt needs a numeric state string; a non-numeric one throws and the
			// whole query becomes an error response.
			image.setState(Integer.parseInt(photo.getState()));
			image.setUploadCode(photo.getFlag());
			// The block size falls back to 10240 when the stored one is 0 or less.
			int blockSize = photo.getBlockSize() > 0 ? photo.getBlockSize() : 10240;
			long length = new File(photo.getPhotoPath()).length();
			// This is the block count rounded up, at least 1: a 25000-byte file with 10240-byte
			// blocks gives (25000 + 10239) / 10240 = 3, and a missing file gives length 0 and so
			// 1.
			image.setMaxProgress(Math.max(1, (int) ((length + blockSize - 1) / blockSize)));
			// State "1" shows a full bar; any other state shows the stored sheet count as
			// progress.
			image.setProgress("1".equals(photo.getState()) ? image.getMaxProgress() : photo.getSheet());
			// Every saved photo must have state "1"; with no photos at all the flag stays true.
			upLoadFinish = upLoadFinish && "1".equals(photo.getState());
		}
		ArrayList<Image> unTakePictureImgs = new ArrayList<Image>();
		for (Image image : groupImgs) {
			// What is left is every image from the first two groups that no saved photo matched.
			if (!taken.contains(image)) {
				unTakePictureImgs.add(image);
			}
		}

		// The addition group is always built, even with an empty list, so callers get a group
		// object in every case.
		GroupImage buChuan = new GroupImage();
		buChuan.setTitle(additionTitle);
		buChuan.setImage(additions);
		GroupImages buChuanGroups = new GroupImages();
		buChuanGroups.setGroupImage(new ArrayList<GroupImage>());
		buChuanGroups.getGroupImage().add(buChuan);

		QueryPhotoBean bean = new QueryPhotoBean();
		bean.setGroupImgs(groupImgs);
		bean.setUnTakePictureImgs(unTakePictureImgs);
		// With fewer than two groups in the flow, the missing main or other group is set to null.
		bean.setMainGroups(groups.size() > 0 ? groups.get(0) : null);
		bean.setOtherGroups(groups.size() > 1 ? groups.get(1) : null);
		bean.setBuChuanGroups(buChuanGroups);
		bean.setIstakeAll(unTakePictureImgs.isEmpty());
		// Upload is finished only when nothing is left to take and every saved photo has state
		// "1".
		bean.setUpLoadFinish(unTakePictureImgs.isEmpty() && upLoadFinish);
		return bean;
	}

	private static String typeKey(String bigType, String smallType, String photoType, String damageType) {
		// The "|" separator keeps the four parts apart; for example "A", "B", null and "D" give
		// "A|B|null|D".
		return bigType + "|" + smallType + "|" + photoType + "|" + damageType;
	}
}

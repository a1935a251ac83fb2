/*
 * Loads the self-claims flow configuration. getSuccessResponse checks the reply code, writes any
 * XML in the reply to a fixed file, then always rebuilds the configuration from that file with
 * parseLocal. A parsed configuration replaces the contents of SelfConstant.flowConfigurer and
 * tipConfigurer through fill, and only then is its version stored in shared preferences.
 * parseLocal is public and builds a fresh object on each call, so QueryPhotoModel can read the
 * configuration without going through SelfConstant.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.App;
import com.brarivio.palm.bean.AdditionImage;
import com.brarivio.palm.bean.GlobalSetting;
import com.brarivio.palm.bean.GroupImage;
import com.brarivio.palm.bean.GroupImages;
import com.brarivio.palm.bean.Image;
import com.brarivio.palm.bean.ScreenFlow;
import com.brarivio.palm.bean.ScreenFlows;
import com.brarivio.palm.bean.ScreenTip;
import com.brarivio.palm.bean.ScreenTipConverter;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.selfclaims.SelfConstant;
import com.brarivio.palm.util.JsonUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.FileUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.thoughtworks.xstream.XStream;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

import java.io.File;
import java.util.HashMap;

/**
 * 获取自助理赔流程配置。返回的xml（flowConfigurer）保存为 SD_ROOT/selfclaims_xml/globalsettings.xml，
 * 版本号存入 selfclaims_configurerVersion；配置没有变化时不返回xml，读本地文件。
 * 解析后填充 SelfConstant：flowConfigurer（"screen-flows"、"addition-image"、各全局设置）和 tipConfigurer
 */
public class GetSelfSurveyFlowConfigurerModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getSelfSurveyFlowConfigurer());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		// String.valueOf lets both an Integer 200 and the string "200" pass the code check;
		// anything else returns null and leaves the stored file and SelfConstant as they were.
		HashMap<?, ?> map = JsonUtil.parseJson(response.getResult(), HashMap.class);
		if (map == null || !"200".equals(String.valueOf(map.get("code")))) {
			return null;
		}
		try {
			Object xml = map.get("flowConfigurer");
			// An empty flowConfigurer keeps the saved XML, so the code below rereads the previous
			// configuration.
			if (!CheckUtil.isEmpty(xml)) {
				FileUtil.writeString2File(getXmlFile().getPath(), xml.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write returns null before parsing, so SelfConstant and the stored version
			// stay unchanged.
			return null;
		}
		// Reading back from disk keeps the file the single source, whether it was just written or
		// left over from an earlier reply.
		ScreenFlows flows = parseLocal();
		// parseLocal gives null when no file was ever saved; SelfConstant and the version are then
		// left alone and null is returned.
		if (flows != null) {
			fill(flows);
			SharePreferenceUtil.saveOrUpdateAttribute(App.getInstance(), "brarivio_services_system_sp",
					"selfclaims_configurerVersion", flows.getVersion());
		}
		return flows;
	}

	private static File getXmlFile() {
		return new File(SystemConstant.SD_ROOT + "/" + SystemConstant.SELFCLAIMS_XML_ROOT,
				SystemConstant.SELFCLAIMS_GLOBALXML_NAME);
	}

	/**
	 * 解析本地保存的配置，每次返回新的对象；文件不存在时返回null
	 */
	public static ScreenFlows parseLocal() {
		File file = getXmlFile();
		if (!file.exists()) {
			return null;
		}
		Class<?>[] types = { ScreenFlows.class, ScreenFlow.class, ScreenTip.class, GlobalSetting.class,
				GroupImages.class, GroupImage.class, Image.class, AdditionImage.class };
		XStream xStream = new XStream();
		xStream.allowTypes(types);
		// allowTypes limits XStream to the listed bean classes, and processAnnotations reads their
		// XML mappings; a class added to the XML model has to be added to this array.
		xStream.processAnnotations(types);
		xStream.registerConverter(new ScreenTipConverter());
		return (ScreenFlows) xStream.fromXML(file);
	}

	private static void fill(ScreenFlows flows) {
		// Both maps are cleared first so keys from an earlier configuration cannot survive a
		// reload.
		SelfConstant.flowConfigurer.clear();
		SelfConstant.tipConfigurer.clear();
		SelfConstant.flowConfigurer.put("screen-flows", flows);
		if (flows.getGlobalSettings() != null) {
			for (GlobalSetting setting : flows.getGlobalSettings()) {
				// Settings are keyed by name, so a repeated name keeps the later setting.
				SelfConstant.flowConfigurer.put(setting.getName(), setting);
			}
		}
		if (flows.getScreenFlow() != null) {
			for (ScreenFlow flow : flows.getScreenFlow()) {
				// 补传照片的类型取第一个配置了addition-image的流程
				if (flow.getAdditionImage() != null && !SelfConstant.flowConfigurer.containsKey("addition-image")) {
					SelfConstant.flowConfigurer.put("addition-image", flow.getAdditionImage());
				}
				if (flow.getTips() != null) {
					for (ScreenTip tip : flow.getTips()) {
						// Tips from every flow share one map keyed by tip code, so a code repeated
						// in a later flow replaces the earlier tip.
						SelfConstant.tipConfigurer.put(tip.getTipCode(), tip);
					}
				}
			}
		}
	}
}

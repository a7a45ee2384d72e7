package com.ralsadex.mie.launcher.lscreen.support.network.http;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;

import java.io.File;
import java.util.Map;

/**
 * Each method runs one request and maps the response body to an instance of claxx; failures
 * surface as TaskException.
 */
public interface IHttpUtility extends Keepable {
	
	/**
	 * 执行Get请求以及对结果进行映射的方法
	 * @param config
	 * @param setting
	 * @param params
	 * @param claxx 映射后的类
	 * @return
	 * @throws TaskException
	 */
	<T> T doGet(HttpConfig config, Setting setting, Params params, Class<T> claxx) throws TaskException;

	/**
	 * 执行Post请求以及对结果进行映射的方法
	 * @param config
	 * @param setting
	 * @param params
	 * @param claxx
	 * @param paramsValueExtra
	 * @return
	 * @throws TaskException
	 */
	<T> T doPost(HttpConfig config, Setting setting, Params params, Class<T> claxx, Object paramsValueExtra) throws TaskException;
	
	/**
	 * 执行文件上传请求以及对结果进行映射的方法
	 * @param config
	 * @param setting
	 * @param params
	 * @param byteList
	 * @param files
	 * @param paramsValueExtra
	 * @return
	 * @throws TaskException
	 */
	<T> T uploadFile(HttpConfig config, Setting setting, Params params, Map<String, byte[]> byteList, File[] files, Params paramsValueExtra, Class<T> claxx) throws TaskException;
}

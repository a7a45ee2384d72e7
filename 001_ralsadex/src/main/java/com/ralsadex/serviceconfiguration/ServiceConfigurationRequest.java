/*
 * Fetches the server's key-value service configuration for one key and loads it into the
 * configuration cache. request wraps an anonymous ParsingRequest in a DefaultRequestTask and
 * starts it with execute. The ParsingRequest supplies the endpoint address and parameters built
 * from the key and the ServiceConfiguration context. It also supplies a parse step that turns the
 * response text into ServiceConfigurationInfo. On the success status, parse decodes and decrypts
 * the data field, adds each configuration pair through ConfigurationAnalysis and hands the info to
 * the callback. onSuccess calls UpdateInfoProvider.updateServiceConfigurationDate.
 */
package com.ralsadex.serviceconfiguration;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralsadex.mie.launcher.basehttp.ByteDecoder;
import com.ralsadex.mie.launcher.basehttp.DataCipher;
import com.ralsadex.mie.launcher.basehttp.DefaultRequestTask;
import com.ralsadex.mie.launcher.basehttp.ParsingRequest;
import com.ralsadex.settings.network.NetworkParams;
import com.ralsadex.update.UpdateInfoProvider;

import java.util.HashMap;

class ServiceConfigurationRequest {

    public static void request(final String key, final ServiceConfiguration.RequestCallBack callBack) {
        DefaultRequestTask defaultRequestTask = new DefaultRequestTask(new ParsingRequest() {

            @Override
            public boolean parse(String result) {
                // An empty or null body counts as a failed parse.
                if (TextUtils.isEmpty(result)) {
                    return false;
                }
                try {
                    ServiceConfigurationInfo info = JSON.parseObject(result, ServiceConfigurationInfo.class);
                    // Any other status skips the cache and the callback but still returns true, so
                    // it is not reported as a parse failure.
                    if (NetworkConstant.SUCCESS_STATUS.equals(info.getStatus())) {
                        //这里需要对data进行解析
                        byte[] bytes = DataCipher.decrypt(ByteDecoder.decode(info.getData()), DataCipher.KEY);
                        // data is decoded, then decrypted with DataCipher.KEY, then parsed. A
                        // failure at any of these steps, or a null configuration list, lands in
                        // the catch and makes parse return false.
                        info.setDataBody(JSON.parseObject(new String(bytes), ServiceConfigurationInfo.DataEntity.class));
                        // Pairs are passed to the cache in list order; a key that appears twice is
                        // passed twice, the later value last.
                        for (ServiceConfigurationInfo.DataEntity.ConfigurationEntity configuration : info.getDataBody().getConfiguration()) {
                            //添加到服务配置缓存中
                            ConfigurationAnalysis.addServicesConfiguration(configuration.getKey(), configuration.getValue());
                        }
                        // The callback is optional and runs only after every pair has been added
                        // to the cache.
                        if (callBack != null) {
                            callBack.onLoadfinished(info);
                        }
                    }
                } catch (Exception e) {
                    //解析异常 服务所给数据不对
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            public void onSuccess() {
                UpdateInfoProvider.updateServiceConfigurationDate();
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void cancel(int reason) {

            }

            @Override
            public String getUrl() {
                return NetworkConstant.SERVICECONFIGURATION;
            }

            @Override
            public HashMap<String, String> getParams() {
                // The key given to request is sent together with the context held by the
                // ServiceConfiguration singleton.
                Context context = ServiceConfiguration.getInstance().getContext();
                return NetworkParams.buildParams(context, true, false, key);
            }

            @Override
            public boolean isSupportPost() {
                return false;
            }

        });
        defaultRequestTask.execute();
    }

}

/*
 * Installs a plugin APK bundled in the app's assets into a per-zone directory, checks its signing
 * certificate, and builds a class loader, AssetManager and Resources for it. Instances are cached
 * per ZoneConfig in a static map, and every access to that map is guarded by the class lock.
 * getInstance constructs a manager, whose load() reads the bundled version, copies and parses the
 * APK, and recopies it when the signature or version checks call for it. checkUpdate posts to an
 * update URL on a pool thread. When a newer, correctly signed APK is downloaded, it replaces the
 * installed one and needRestart is set.
 */
package com.ralsadex.mie.launcher.lscreen.stub;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.crypt.MD5;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.network.http.ContentHandler;
import com.ralsadex.framework.network.http.HttpClient;
import com.ralsadex.framework.network.http.NameValuePair;
import com.ralsadex.framework.util.FileUtils;
import com.ralsadex.framework.utils.thread.TCLThreadPool;
import com.ralsadex.mie.launcher.lscreen.ILScreenFactor;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginClassLoader;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginConstant;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginInfo;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.Pair;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.UpdateProtocol;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.pojo.Update;
import com.ralsadex.mie.launcher.lscreen.stub.utils.FileUtil;
import com.ralsadex.mie.launcher.lscreen.stub.utils.IOUtils;
import com.ralsadex.mie.launcher.lscreen.stub.utils.PluginParser;
import com.ralsadex.mie.launcher.lscreen.stub.utils.StringContentHandler;
import com.ralsadex.mie.launcher.lscreen.stub.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The definition of LScreen plugin manager.
 */
public class PluginManager {

	private static final String TAG = "PluginManagerMIE";

	/**
	 * Cache of managers keyed by zone, with room for two at first. getInstance,
	 * getAvaiableInstance, onDestoryResource and clearPluginManagers all touch it only inside
	 * synchronized(PluginManager.class).
	 */
	private static HashMap<ZoneConfig, PluginManager> mManagers = new HashMap<ZoneConfig, PluginManager>(2);

	/**
	 * The only two forceUpdate codes onSuccess accepts; any other value skips the download.
	 */
	private static final int UN_FORCE = 0;

	private static final int FORCE = 1;

	private PluginInfo pluginInfo;

	private PluginClassLoader classLoader;

	private PluginContextWrapper plugContext;

	private Context context;

	private AssetManager pluginAssetManager;

	private Resources pluginResources;

	/**
	 * Set only by the download callback once a verified APK has been copied over the installed
	 * file; nothing in this class resets it.
	 */
	private boolean needRestart = false;
	
	//version from asset file
	static private int versioncodeInner = 100;	
	
	public AssetManager getPluginAssetManager() {
		return pluginAssetManager;
	}

	public Resources getPluginResources() {
		return pluginResources;
	}

	public void setPluginResources(Resources res) {
		this.pluginResources = res;
	}
	/**
	 * The order matters: initDefaultZone must run before load(), because load() reads mZoneConfig
	 * for the version file name and the APK path.
	 */
	private PluginManager(Context context, ZoneConfig zoneConfig) {
		this.context = context;
		NetworkHelper.sharedHelper().registerNetworkSensor(
				context.getApplicationContext());
		initDefaultZone(zoneConfig);
		load();
	}
	private void initDefaultZone(ZoneConfig zoneConfig) {
		// A null zone falls back to an OVERSEA zone, so later calls never see a null mZoneConfig.
		mZoneConfig = zoneConfig == null ? new ZoneConfig(ZoneConfig.Zone.OVERSEA)
				: zoneConfig;
	}

	/**
	 * The constructor never sets plugContext, so getContext() returns null until this has been
	 * called; the wrapper is rebuilt from the current pluginInfo and classLoader.
	 */
	public void setContext(Context context) {
		this.context = context;
		plugContext = new PluginContextWrapper(context, pluginInfo,
				classLoader);
	}

	public ZoneConfig getZoneConfig() {
		return mZoneConfig;
	}
	
	/**
	 * setupPluginApk leaves pluginInfo parsed, so needReplace can inspect it. A replacement
	 * recopies the asset and parses again. If no plugin could be parsed, every cached manager of
	 * every zone is dropped, and getInstance returns null.
	 */
	private void load() {
		readVersion(mZoneConfig.getVersionFileName());
		setupPluginApk(context);
		if (needReplace()) {
			installPlugin(context);
			parsePlugin(context);
		}
		if (pluginInfo == null) {
			clearPluginManagers();
		} else {
			classLoader = PluginClassLoader.obtainClassLoader(context,
				pluginInfo);
			pluginAssetManager = createAssetManager(pluginInfo.installPath);
			pluginResources = createResources(pluginAssetManager);
		}
	}
	
	/**
	 * Only the first line of the asset is read. A missing asset, an empty line or a null line
	 * makes parseInt throw, and versioncodeInner then keeps its previous value: 100 at first, or
	 * whatever another zone's manager last stored in this shared static.
	 */
	private void readVersion(String fileName) {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
        String line="";
        try {
        	inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName),"utf-8");
    	    bufReader = new BufferedReader(inputReader);
    	    line=bufReader.readLine();
		} catch (Exception e1) {			
		    e1.printStackTrace();
		}finally{
			if(bufReader != null){
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
			if(inputReader != null){
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
	    }
        try {
        	versioncodeInner = Integer.parseInt(line);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
    }
	
	
	/**
	 * Whether the installed plugin should be replaced by the one bundled in assets.
	 * 
	 * @return true if replace .
	 */
	private boolean needReplace() {
		// The bundled copy replaces the installed one when the installed signature fails, or when
		// checkLauncherVersion asks for an update.
		return !checkSignature() || checkLauncherVersion();
	}

	/**
	 * Returns true at once when the bundled version is newer than the installed plugin. Otherwise
	 * it records the current launcher versionCode and returns true only if that is below the
	 * previously stored one. For example, stored 7 and current 6 gives true, while stored 5 and
	 * current 6 gives false. A first run defaults the stored value to the current one, so it gives
	 * false. Any exception also yields false.
	 */
	private boolean checkLauncherVersion() {
		boolean needUpdate = true;
		try {
			if (versioncodeInner <= pluginInfo.version) {
				int curLauncherVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				SharedPreferences preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
				int updateLauncherVer = preferences.getInt("launcherVersion", curLauncherVer);
				preferences.edit().putInt("launcherVersion", curLauncherVer).commit();
				if (curLauncherVer >= updateLauncherVer) {
					needUpdate = false;
				}
			}
		} catch (Exception e) {
			needUpdate = false;
			e.printStackTrace();
		}
		return needUpdate;
	}

	public PluginClassLoader getClassLoader() {
		return classLoader;
	}

	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}

	/**
	 * Check plugin update
	 */
	public void checkUpdate() {
		// The network request runs on a TCLThreadPool job, so the caller never blocks on it.
		if (!loadUpdateSetting())
			return;
		TCLThreadPool.getInstance().submit(new TCLThreadPool.Job<Object>() {
			@Override
			public Object run(TCLThreadPool.JobContext jc) {
				doCheckUpdate();
				return null;
			}
		});
	}

	/**
	 * Builds the form parameters from UpdateProtocol, turning null values into empty strings. The
	 * response is handled in the content handler's complete callback.
	 */
	private void doCheckUpdate() {
		HttpClient httpClient = new HttpClient();
		UpdateProtocol updateProtocol = new UpdateProtocol(this,
				loadUpdateUrl(), getChannelId());
		Map<String, String> paramsData = updateProtocol.getParams();
		Collection<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : paramsData.entrySet()) {
			Pair p = new Pair();
			p.name = entry.getKey();
			if (entry.getValue() == null)
				p.value = "";
			else
				p.value = entry.getValue();
			params.add(p);
		}
		httpClient.setContentHandler(new StringContentHandler() {
			@Override
			public void complete(String content, int result) {
				Log.d(TAG, "resultCode = " + result);
				// A nonzero result or an empty body is ignored, and JSON errors are swallowed, so
				// onSuccess sees only a parsed Update.
				if (TextUtils.isEmpty(content) || result != 0)
					return;
				try {
					Update update = new Gson().fromJson(content, Update.class);
					onSuccess(update);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		httpClient.postFormDatas(updateProtocol.getURL(), "utf-8", params,
				null);
	}

	/**
	 * Requires Wi-Fi first. The plugin's own static setting can then veto the check; if that
	 * reflective call fails, the Wi-Fi result stands. The pop-dialog check defaults to true when
	 * the class or method cannot be used. Both must pass.
	 */
	private boolean loadUpdateSetting() {
		boolean loadUpdateSetting = Tools.isWifiConnected(context);
		if (loadUpdateSetting) {
			try {
				Class<?> clazz = classLoader
						.loadClass("com.ralsadex.mie.launcher.lscreen.utils.SystemSettingSharedPreference");
				loadUpdateSetting = (Boolean) clazz
						.getMethod("getUdateFlagOuter",
								new Class[] { Context.class })
						.invoke(clazz, context);
			} catch (Throwable t) {
			}
		}
		boolean diaplayPopDialog = true;
		try {
			Class<?> clazz = classLoader
					.loadClass("com.ralsadex.mie.launcher.lscreen.utils.PopDialogUtils");
			diaplayPopDialog = (Boolean) clazz.getMethod("canAccess",
					new Class[] { Context.class }).invoke(clazz.newInstance(), context);
		} catch (Throwable t) {
		}
		return loadUpdateSetting && diaplayPopDialog;
	}

	/**
	 * Reads a static field from the plugin's Constants class. An empty value or any reflection
	 * failure falls back to the zone's default URL.
	 */
	private String loadUpdateUrl() {
		String updateUrl = null;
		try {
			Class<?> clazz = classLoader
					.loadClass("com.ralsadex.mie.launcher.lscreen.Constants");
			updateUrl = (String) clazz.getField("LSCREEN_UPDATE_URL").get(
					clazz);
			Log.v(TAG, "loadUpdateUrl : " + updateUrl);
			if (TextUtils.isEmpty(updateUrl)) {
				updateUrl = mZoneConfig.getUpdateUrl();
			}
		} catch (Throwable t) {
			updateUrl = mZoneConfig.getUpdateUrl();
		}
		return updateUrl;
	}

	/**
	 * Reads the plugin's static AppSettings.channel, keeping 1 if the lookup fails.
	 */
	private String getChannelId() {
		int channel = 1;
		try {
			Class<?> clazz = classLoader
					.loadClass("com.ralsadex.mie.launcher.lscreen.utils.AppSettings");
			channel = (Integer) clazz.getField("channel").get(clazz);
			Log.v(TAG, "getChannelId : " + channel);
		} catch (Throwable t) {
		}
		return String.valueOf(channel);
	}

	/**
	 * Context for plugins
	 */
	public Context getContext() {
		return plugContext;
	}

	/**
	 * Judge the plugin is authorized.
	 */
	private boolean checkSignature() {
		return isAuthorized(pluginInfo);
	}

	/**
	 * Null info or no signatures gives false. Otherwise only the first signature is hashed with
	 * MD5, turned into hex and compared case-insensitively with a fixed digest.
	 */
	private static boolean isAuthorized(PluginInfo info) {
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return false;
		}
		return "679561ad308725edd49efe214583de82".equalsIgnoreCase(Tools.bytesToHexString(MD5.encode(info.signatures[0].toByteArray())));
	}

	/**
	 * Parse the plugin APK, copying it from assets first if it is missing or unparsable.
	 * 
	 * @param context
	 */
	private void setupPluginApk(Context context) {
		// Copies the asset if the file is missing, recopies it if parsing fails, and then parses
		// once more so pluginInfo reflects the final file. This last parse can still leave
		// pluginInfo null.
		File apkFile = new File(getPlugPath(context));
		if (!apkFile.exists()) {
			installPlugin(context);
		}
		if (!parsePlugin(context)) {
			installPlugin(context);
		}
		parsePlugin(context);
	}

	private boolean parsePlugin(Context context) {
		// GET_SIGNATURES is needed so isAuthorized has certificates to check.
		pluginInfo = PluginParser.parse(context, getPlugPath(context),
				PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES);
		return pluginInfo != null;
	}

	/**
	 * The zone's APK name serves both as the asset name in installPlugin and as the file name in
	 * the install directory.
	 */
	private String getPlugPath(Context context) {
		return PluginConstant.getInstallDir(context).getAbsolutePath()
				+ File.separator + mZoneConfig.getPluginApkName();
	}

	/**
	 * copy plugin APK from assets to the plugin install dir
	 */
	public void installPlugin(Context context) {
		android.util.Log.d(TAG, "Copy from "+mZoneConfig.getPluginApkName()+" to "+getPlugPath(context));
		FileUtil.copyAssets(context, mZoneConfig.getPluginApkName(),
				getPlugPath(context));
	}

	public Class<? extends ILScreenFactor> getFactoryClass() {
		Class<? extends ILScreenFactor> cls = null;
		try {
			// An unchecked cast. A load failure leaves cls null, and the method returns null.
			cls = (Class<? extends ILScreenFactor>) classLoader
					.loadClass("com.ralsadex.mie.launcher.lscreen.InnerLScreenFactory");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cls;
	}

	public boolean needRestart() {
		return needRestart;
	}

	/**
	 * The status must be 0 and data must be present. A download starts only when versionCode is
	 * strictly above the installed version, forceUpdate is 0 or 1, and both versionName and
	 * downloadUrl are set. For example, installed 120, offered 121 with versionName "1.2.1"
	 * downloads to cache/lscreen1.2.1.
	 */
	public void onSuccess(Update update) {
		if (update == null || update.status != 0 || update.data == null) {
			if (update != null)
				Log.d(TAG, "new status:" + update.status);
			return;
		}
		if (update.data.versionCode > pluginInfo.version
				&& (update.data.forceUpdate == FORCE || update.data.forceUpdate == UN_FORCE)
				&& !TextUtils.isEmpty(update.data.versionName)
				&& !TextUtils.isEmpty(update.data.downloadUrl)) {
			File cacheDir = new File(
					AppConfigure.getStoragePath("cache")
					+ File.separator + "lscreen" + update.data.versionName);
			startDownload(update.data.downloadUrl, cacheDir);
		}
	}
	
	/**
	 * prepare deletes any old file and opens the output stream. handle writes each chunk and
	 * returns false on a write error. complete closes the stream and then verifies and installs
	 * the file.
	 */
	private void startDownload(String url, final File file) {
		HttpClient httpClient = new HttpClient();
		ContentHandler contentHandler = new ContentHandler() {
			FileOutputStream fileOutputStream;

			@Override
			public boolean prepare(long totalLen, long alreadyFetchedBytes) {
				boolean ret = false;
				if (file == null)
					return ret;
				if (file.exists()) {
					file.delete();
				}
				try {
					fileOutputStream = new FileOutputStream(file);
					ret = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				return ret;
			}

			@Override
			public boolean handle(byte[] bytes, int offset, int len) {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.write(bytes, offset, len);
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}

			@Override
			public void complete(int result, int contentCrc) {
				if (fileOutputStream != null)
					IOUtils.closeQuietly(fileOutputStream);
				// Only a fully successful fetch whose parsed APK passes isAuthorized touches the
				// installed plugin; otherwise the downloaded file simply remains in the cache.
				if (result == 0
						&& isAuthorized(PluginParser.parse(context, file.getAbsolutePath(),
								PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES))) {
					File installedFile = new File(getPlugPath(context));
					// The installed file is deleted before the copy; needRestart stays false if
					// the copy reports failure.
					if (installedFile.exists())
						installedFile.delete();
					if (FileUtils.copyFile(file, installedFile)) {
						needRestart = true;
					}
				}
			}
		};
		httpClient.setContentHandler(contentHandler);
		httpClient.fetchInternetResource(url, 0L, 0L);
	}

	/**
	 * The lock makes lookup, construction and caching atomic. A manager whose plugin failed to
	 * parse is not cached and null is returned. Resources dropped by onDestoryResource are rebuilt
	 * here.
	 */
	public static PluginManager getInstance(Context context, ZoneConfig config) {
		PluginManager manager;
		synchronized (PluginManager.class) {
			manager = mManagers.get(config);
			if (manager == null)
				manager = new PluginManager(context, config);
			if(manager.getPluginInfo() == null) return null;
			if (manager.getPluginResources() == null)
				manager.setPluginResources(manager
						.createResources(manager.getPluginAssetManager()));
			mManagers.put(config, manager);
		}
		return manager;
	}

	/**
	 * Returns whichever manager HashMap iteration yields first, or null if none is cached,
	 * rebuilding its resources if they were dropped.
	 */
	public static PluginManager getAvaiableInstance() {
		PluginManager manager = null;
		synchronized (PluginManager.class) {
			for (PluginManager m : mManagers.values()) {
				manager = m;
				if (manager.getPluginResources() == null){
					manager.setPluginResources(manager.createResources(manager.getPluginAssetManager()));
				}
				break;
			}
		}
		return manager;
	}

	private static boolean checkLScreenExist(Context context, ZoneConfig config) {
		AssetManager assets = context.getAssets();
		String[] files = null;
		try {
			files = assets.list(config.getPluginApkName());
		} catch (FileNotFoundException ex) {

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return !(files == null || files.length == 0);
	}

	/**
	 * addAssetPath is not part of the public AssetManager API, hence the reflection; any failure
	 * returns null.
	 */
	private AssetManager createAssetManager(String dexPath) {
		AssetManager assetManager = null;
		try {
			assetManager = AssetManager.class.newInstance();
			Class<?> clazz = assetManager.getClass();
			Method addAssetPath = clazz.getMethod("addAssetPath",
					new Class[] { String.class });
			addAssetPath.invoke(assetManager, dexPath);
		} catch (Exception e) {
			assetManager = null;
			e.printStackTrace();
		}
		return assetManager;
	}

	/**
	 * Uses the host's display metrics and configuration, so plugin resources resolve qualifiers
	 * the same way the host does.
	 */
	private Resources createResources(AssetManager assetManager) {
		Resources res = context.getResources();
		return new Resources(assetManager, res.getDisplayMetrics(),
				res.getConfiguration());
	}

	/**
	 * Drops the resources of every cached manager; getInstance and getAvaiableInstance recreate
	 * them on demand.
	 */
	public static void onDestoryResource() {
		synchronized (PluginManager.class) {
			for (PluginManager manager : mManagers.values()) {
				manager.setPluginResources(null);
			}
		}
	}

	public static void clearPluginManagers() {
		synchronized (PluginManager.class) {
			mManagers.clear();
		}
	}
	/**
	 * Assigned in the constructor through initDefaultZone before load() runs.
	 */
	private ZoneConfig mZoneConfig;
	
}

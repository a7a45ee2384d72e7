/*
 * Describes one module entry: resource names for its icon and label, the class name of its view,
 * and whether the user may remove it. isTheSame compares two lists by className in order only.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import java.util.List;

public class SettingBean {
	public String iconId;
	public String nameId;
	public String className;
	public boolean canDeleted;
	public SettingBean(){

	}

	@Override
	public String toString() {
		// The trailing newline makes a printed list show one bean per line.
		return "SettingBean [iconId=" + iconId + ", nameId=" + nameId + ", className=" + className + ", canDeleted=" + canDeleted + "]\n";
	}

	public SettingBean(String iconId, String nameId, String className, boolean canDeleted) {
		this.iconId = iconId;
		this.nameId = nameId;
		this.className = className;
		this.canDeleted = canDeleted;
	}

	public static boolean isTheSame(List<SettingBean> olds, List<SettingBean> news) {
		try {
			// The result is false when either list is null or the sizes differ; [A,B] against
			// [B,A] is also false. Any exception, such as a null className in olds, is caught, and
			// false is returned.
			if(olds != null && news != null && olds.size() == news.size()) {
				for(int i = 0; i < olds.size(); i++) {
					if(!olds.get(i).className.equals(news.get(i).className))
						return false;
				}
				return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

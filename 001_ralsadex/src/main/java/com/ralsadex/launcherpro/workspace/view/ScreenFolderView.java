package com.ralsadex.launcherpro.workspace.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.graphics.engine.graphics.BitmapTexture;
import com.graphics.engine.graphics.GLDrawable;
import com.graphics.engine.util.Log;
import com.graphics.engine.view.GLView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.importer.ActionManager;
import com.ralsadex.launcherpro.common.importer.AppChecker;
import com.ralsadex.launcherpro.common.importer.ItemManager;
import com.ralsadex.launcherpro.common.importer.ShortcutManager;
import com.ralsadex.launcherpro.common.view.item.ItemView;
import com.ralsadex.launcherpro.data.model.AppInfo;
import com.ralsadex.launcherpro.data.model.FolderRecord;
import com.ralsadex.launcherpro.folder.FolderItemView;
import com.ralsadex.launcherpro.theme.WallpaperManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * folder在屏幕上的视图
 */
public class ScreenFolderView extends ScreenItemView {

	public ScreenFolderView(Context context) {
		super(context);
	}

	public ScreenFolderView(Context context, AttributeSet attrset) {
		super(context, attrset);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	/**
	 * Replaces the icon with a composite folder icon and links the info back to this view. cleanup
	 * unlinks it.
	 */
	@Override
	public void bindData(ItemView.ItemViewData info) {
		super.bindData(info);
		// merge folder icon
		Bitmap bitmap = createFolderIcon();
		BitmapDrawable icon = new BitmapDrawable(bitmap);
		info.setIcon(icon);
		iconView.setIcon(GLDrawable.getDrawable(icon));
		((FolderInfo) info).owner = this;
	}

	@Override
	public void refreshIcons() {
		if (itemInfo != null) {
			List<FolderItemView.FolderItemData> items = ((FolderInfo) itemInfo).getItems();
			int n = items.size();
			for (int i = 0; i < n; i++) {
				FolderItemView.FolderItemData data = items.get(i);
				int type = data.getItemType();
				// 1: application item, 2: action item
				if (type == 1) {
					data.setIcon(ItemManager.getInstance().getAppInfo(data.getItemId()).getIcon());
				} else if (type == 2) {
					data.setIcon(ActionManager.getAction(data.getItemId()).getIcon());
				}
			}
			Bitmap bitmap = createFolderIcon();
			iconView.setIcon(GLDrawable.getDrawable(new BitmapDrawable(bitmap)));
		}
	}

	/**
	 * Draws the folder background, then up to nine item icons in a 3x3 grid, row by row. The
	 * output size is the background bitmap's size.
	 */
	private Bitmap createFolderIcon() {
		List<FolderItemView.FolderItemData> items = ((FolderInfo) itemInfo).getItems();
		BitmapDrawable d = (BitmapDrawable) WallpaperManager2.getInstance().getFolderBackground();
		Bitmap b = d.getBitmap();
		int w = b.getWidth();
		int h = b.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawBitmap(b, 0, 0, null);
		// margin around the 3x3 icon grid
		int deftM = (int) (w / 10);
		w -= 2 * deftM;
		h -= 2 * deftM;
		int n = items.size();
		// Items beyond the ninth are not drawn.
		for (int i = 0; (i < n) && (i < 9); i++) {
			Drawable d2 = items.get(i).getIcon();
			Bitmap bitmap2 = ((BitmapDrawable) d2).getBitmap();
			boolean recycleBitmap2 = false;
			// A recycled icon is swapped for the bitmap from restoreBitmapFromNativeMemory. Only
			// that replacement is recycled after drawing.
			if (bitmap2.isRecycled()) {
				bitmap2 = BitmapTexture.restoreBitmapFromNativeMemory(bitmap2);
				recycleBitmap2 = true;
			}
			int left = i % 3;
			int top = i / 3;
			int inter = w / 3;
			int ww = inter - w / 21;
			int l = left * w / 3 + deftM + (inter - ww) / 2;
			int t = top * h / 3 + deftM + (h / 3 - ww) / 2;
			BitmapDrawable drawable = new BitmapDrawable(bitmap2);
			drawable.setBounds(l, t, l + ww, t + ww);
			drawable.draw(c);
			if (bitmap2 != null && !bitmap2.isRecycled()) {
				if (recycleBitmap2 == true) {
					bitmap2.recycle();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Uses the same grid as createFolderIcon, but on a transparent bitmap with no background.
	 */
	public Bitmap createPreviewBitmap() {
		List<FolderItemView.FolderItemData> items = ((FolderInfo) itemInfo).getItems();
		BitmapDrawable d = (BitmapDrawable) WallpaperManager2.getInstance().getFolderBackground();
		Bitmap b = d.getBitmap();
		int w = b.getWidth();
		int h = b.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// only the icons are drawn, without the folder background
		Canvas c = new Canvas(bitmap);
		int deftM = (int) (w / 10);
		w -= 2 * deftM;
		h -= 2 * deftM;

		int n = items.size();
		for (int i = 0; (i < n) && (i < 9); i++) {
			Drawable d2 = items.get(i).getIcon();
			Bitmap bitmap2 = ((BitmapDrawable) d2).getBitmap();
			boolean recycleBitmap2 = false;
			if (bitmap2.isRecycled()) {
				bitmap2 = BitmapTexture.restoreBitmapFromNativeMemory(bitmap2);
				recycleBitmap2 = true;
			}
			int left = i % 3;
			int top = i / 3;
			int inter = w / 3;
			int ww = inter - w / 21;
			int l = left * w / 3 + deftM + (inter - ww) / 2;
			int t = top * h / 3 + deftM + (h / 3 - ww) / 2;
			BitmapDrawable drawable = new BitmapDrawable(bitmap2);
			drawable.setBounds(l, t, l + ww, t + ww);
			drawable.draw(c);
			if (bitmap2 != null && !bitmap2.isRecycled()) {
				if (recycleBitmap2 == true) {
					bitmap2.recycle();
				}
			}
		}
		return bitmap;
	}

	@Override
	public void getIconRect(Rect outRect) {
		// A Rect allocated here never reaches the caller, so the result only comes back through a
		// non-null outRect.
		if (outRect == null) {
			outRect = new Rect();
		}
		iconView.getGlobalVisibleRect(outRect);
		List<FolderItemView.FolderItemData> childInfos = ((FolderInfo) itemInfo).getItems();
		Drawable d = WallpaperManager2.getInstance().getFolderBackground();
		BitmapDrawable d2 = (BitmapDrawable) d;
		Bitmap b = d2.getBitmap();
		int w = b.getWidth();
		int h = b.getHeight();
		int deftM = (int) (w / 10);
		w -= 2 * deftM;
		h -= 2 * deftM;
		int n = childInfos.size();
		// With fewer than nine items, this is the slot the next item would fill. A full folder
		// always reports column 2, row 1.
		if (n < 9) {
			// slot of the next item in the grid
			int left = n % 3;
			int top = n / 3;
			int inter = w / 3;
			int ww = inter - w / 21;

			int l = left * w / 3 + deftM + (inter - ww) / 2;
			int t = top * h / 3 + deftM + (h / 3 - ww) / 2;

			// Offsets are in background-bitmap pixels, added to the icon view's global visible
			// rect. The rect is always a ww square.
			outRect.left += (l);
			outRect.top += (t);
			outRect.right = outRect.left + ww;
			outRect.bottom = outRect.top + ww;
		} else {
			int inter = w / 3;
			int ww = inter - w / 21;

			int left = 2;
			int top = 1;
			int l = left * w / 3 + deftM + (inter - ww) / 2;
			int t = top * h / 3 + deftM + (h / 3 - ww) / 2;

			outRect.left += (l);
			outRect.top += (t);
			outRect.right = outRect.left + ww;
			outRect.bottom = outRect.top + ww;
		}
	}

	@Override
	public void cleanup() {
		((FolderInfo) itemInfo).owner = null;
		super.cleanup();
	}

	public void refreshFolder() {
		bindData(getItemData());
	}

	/**
	 * Key for counting messages. Dial and SMS apps match each other and their fake-action
	 * counterparts by kind, whatever their ids.
	 */
	public static class FolderItemKey {
		private static int KIND_DIAL = 123;
		private static int KIND_SMS = 456;
		private static int KIND_NONE = 789;

		private int itemType;
		private int itemId;
		private int kind = KIND_NONE;

		public FolderItemKey(int itemType, int itemId) {
			this.itemType = itemType;
			this.itemId = itemId;

			// Type 1 takes its kind from the app's component class name; type 2 takes it from the
			// action's intent action string.
			if (itemType == 1) {
				AppInfo appInfo = ItemManager.getInstance().getAppInfo(itemId);
				if (appInfo != null) {
					String className = appInfo.getComponent().getClassName();
					if (AppChecker.isDialApp(className)) {

						kind = KIND_DIAL;
					} else if (AppChecker.isSmsApp(className)) {

						kind = KIND_SMS;
					}
				}

			} else if (itemType == 2) {
				String className = ActionManager.getAction(itemId).getIntentAction();
				if ("com.ralsadex.launcherpro.action.fake.dial".equals(className)) {

					kind = KIND_DIAL;
				} else if ("com.ralsadex.launcherpro.action.fake.sms".equals(className)) {

					kind = KIND_SMS;
				}

			}

		}

		@Override
		public boolean equals(Object o) {
			boolean same = false;
			if (this == o) {
				same = true;
			} else {
				if (o != null && o instanceof FolderItemKey) {
					FolderItemKey key = (FolderItemKey) o;
					// Keys are equal when type and id match, or when both have the same dial or
					// SMS kind.
					if ((key.getItemType() == itemType && key.getItemId() == itemId)
							|| (key.getKind() != KIND_NONE && key.getKind() == kind)) {
						Log.i("dev1", "SameAppInFolder equal.  " + kind);
						same = true;
					}
				}
			}

			return same;
		}

		public int getKind() {
			return kind;
		}

		public int getItemId() {
			return itemId;
		}

		public void setItemId(int itemId) {
			this.itemId = itemId;
		}

		public int getItemType() {
			return itemType;
		}

		public void setItemType(int itemType) {
			this.itemType = itemType;
		}

	}

	public static class FolderInfo extends ScreenItemView.ScreenItemInfo {

		private List<FolderItemView.FolderItemData> items = new ArrayList<FolderItemView.FolderItemData>();
		public ScreenFolderView owner;
		private int totalMsgs;

		public FolderInfo(List<FolderItemView.FolderItemData> items, int uId, int type, int x, int y, int span) {
			super(uId, type, x, y, span);
			FolderRecord folderInfo = ShortcutManager.getInstance().getFolderRecord(getItemId());
			if (folderInfo != null) {
				setTitle(folderInfo.getTitle(GLView.getApplicationContext(), folderInfo.getName()));
			} else {
				setTitle(GLView.getApplicationContext().getResources().getString(R.string.foler_default_name));
			}

			// A null list gives an empty folder with a total of 0.
			if (items != null) {
				this.items.addAll(items);
				updateTotalMsgs();

				for (FolderItemView.FolderItemData item : this.items) {
					item.setFolder(this);
				}
			}

		}

		public void setItems(List<FolderItemView.FolderItemData> items) {
			// The total and the items' folder links are left unchanged here; updateTotalMsgs and
			// bindItems recompute them.
			this.items = items;
		}

		public List<FolderItemView.FolderItemData> getItems() {
			return items;
		}

		public void addItem(FolderItemView.FolderItemData itemData) {
			if (itemData != null) {
				// The count is added only when no existing item has an equal key, so a second dial
				// entry is not counted twice.
				if (itemData.getMsgCount() > 0 && !containsSameKey(itemData)) {
					totalMsgs += itemData.getMsgCount();
				}
				items.add(itemData);
				(itemData).setFolder(this);
				(itemData).setPosition(items.size() - 1);
			}
		}

		public void insertItem(FolderItemView.FolderItemData itemData, int index) {
			if (itemData != null) {
				if (itemData.getMsgCount() > 0 && !containsSameKey(itemData)) {
					totalMsgs += itemData.getMsgCount();
				}

				// An index past the end appends. setPosition below always receives the last index,
				// not i.
				int i = index > items.size() ? items.size() : index;
				items.add(i, itemData);
				(itemData).setFolder(this);
				(itemData).setPosition(items.size() - 1);
			}
		}

		public void removeItem(FolderItemView.FolderItemData itemData) {
			if (itemData != null && items.contains(itemData)) {
				// The item is removed first, so the count is subtracted only when no equal-key
				// item remains.
				items.remove(itemData);
				if (itemData.getMsgCount() > 0 && !containsSameKey(itemData)) {
					totalMsgs -= itemData.getMsgCount();
				}
			}
		}

		@Override
		public int getMsgCount() {
			return totalMsgs;
		}

		@Override
		public void setMsgCount(int totalMsgs) {
			this.totalMsgs = totalMsgs;
		}

		public int updateTotalMsgs() {
			// Example: a dial app with 3, a fake dial action with 3 and an SMS app with 2 give a
			// total of 5.
			totalMsgs = 0;
			// items that are the same app are counted once
			List<FolderItemKey> keys = new ArrayList<FolderItemKey>();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getMsgCount() > 0) {
					FolderItemKey key = new FolderItemKey(items.get(i).getItemType(), items.get(i).getItemId());
					if (!keys.contains(key)) {
						totalMsgs += items.get(i).getMsgCount();
						keys.add(key);
					}
				}
			}

			Log.i("dev1", "mTotalItemMsgs = " + totalMsgs);

			return totalMsgs;

		}

		private boolean containsSameKey(FolderItemView.FolderItemData itemData) {
			boolean contains = false;
			FolderItemKey newItemKey = new FolderItemKey(itemData.getItemType(), itemData.getItemId());
			for (FolderItemView.FolderItemData item : items) {

				if (new FolderItemKey(item.getItemType(), item.getItemId()).equals(newItemKey)) {
					contains = true;
					break;
				}
			}

			return contains;
		}

		public void bindItems() {
			if (items != null) {
				for (FolderItemView.FolderItemData item : items) {
					item.setFolder(this);
				}
			}

		}

	}

}

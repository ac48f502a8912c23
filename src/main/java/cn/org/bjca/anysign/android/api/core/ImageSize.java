/*
 * Holds a signature image's width, height and unit; convertToUnit replaces the stored size with
 * the original pixel size converted through ConfigManager.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.config.ConfigManager;

public class ImageSize {
	@ExportedField
	public String Unit = "dp";
	@ExportedField
	public int Width;
	@ExportedField
	public int Height;
	
	public ImageSize(int width, int height) {
		this.Width = width;
		this.Height = height;
	}
	
	/**
	 * Any Unit other than "dp" or "pt", including null, leaves Width and Height unchanged.
	 */
	protected final void convertToUnit(ConfigManager configManager, int orgWidth, int orgHeight) {
		if("dp".equals(Unit)) {
			this.Width = configManager.pixelToDp(orgWidth);
			this.Height = configManager.pixelToDp(orgHeight);
		} else if("pt".equals(Unit)) {
			this.Width = configManager.pixelToPt(orgWidth);
			this.Height = configManager.pixelToPt(orgHeight);
		}
	}
	
}

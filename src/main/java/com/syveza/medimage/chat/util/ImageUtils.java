package com.syveza.medimage.chat.util;

import java.io.File;

public class ImageUtils {

	/**
	 * Where the thumbnail of a chat picture is kept: beside the picture, its name prefixed with "th"
	 * (/a/b.jpg gives /a/thb.jpg).
	 */
	public static String getThumbnailImagePath(String imagePath) {
		File image = new File(imagePath);
		return new File(image.getParentFile(), "th" + image.getName()).getAbsolutePath();
	}
}

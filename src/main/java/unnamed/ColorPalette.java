/*
 * Holds shared colour constants, some of them aliases of others, and two helpers that shift every
 * RGB channel by a fixed step with clamping while keeping the alpha.
 */
package unnamed;

import java.awt.Color;

/**
 * 颜色常量以及颜色明暗调整工具.
 *
 */
 

public class ColorPalette {

	/**
	 * 橙色.
	 */
	public static final Color orange = new Color(242, 121, 0);
	/**
	 * 琥珀色
	 */
	public static final Color amber = new Color(255, 200, 0);
	/**
	 * 淡黄色
	 */
	public static final Color paleYellow = new Color(255, 228, 138);
	/**
	 * 红色
	 */
	public static final Color red = new Color(220, 0, 0);
	/**
	 * 错误提示色 (路径面板里写错的路径)
	 */
	public static final Color ERROR_COLOR = red;
	/**
	 * 灰玫瑰色
	 */
	public static final Color dustyRose = new Color(200, 170, 170);
	/**
	 * 深绿色
	 */
	public static final Color darkGreen = new Color(0, 160, 0);
	/**
	 * 亮绿色
	 */
	public static final Color brightGreen = new Color(0, 220, 0);
	/**
	 * 青灰色
	 */
	public static final Color sageGreen = new Color(170, 200, 170);
	/**
	 * 紫色
	 */
	public static final Color purple = new Color(112, 85, 164);
	/**
	 * 淡紫色
	 */
	public static final Color lavender = new Color(205, 175, 248);
	/**
	 * 青色
	 */
	public static final Color cyan = new Color(0, 255, 255);
	/**
	 * 紫红色
	 */
	public static final Color magenta = new Color(255, 0, 255);
	/**
	 * 黄色
	 */
	public static final Color yellow = new Color(255, 255, 0);
	/**
	 * 蓝色
	 */
	public static final Color blue = new Color(0, 0, 255);
	/**
	 * 浅蓝色
	 */
	public static final Color lightSkyBlue = new Color(135, 206, 250);
	/**
	 * 深蓝色
	 */
	public static final Color darkBlue = new Color(0, 0, 139);
	/**
	 * 浅灰色
	 */
	public static final Color lightGray = new Color(225, 225, 225);

	/**
	 * 默认的背景色是淡黄色
	 */
	public static final Color defaultBackground = paleYellow;

	// 着色步长
	public static final float shadeStep = 0.05f;
	/**
	 * 强调色
	 */
	public static final Color accent = orange;

	// 高亮步长
	public static final float highlightStep = 0.1f;
	/**
	 * 基本背景
	 */
	public static final Color baseBackground = defaultBackground;

	/**
	 * 将现有颜色的各分量降低给定值(不低于 0)来得到更暗的颜色.
	 * 
	 * @param source
	 *            原的颜色
	 * @param stepDown
	 *            降低的色彩间隔值
	 * @return 变暗后的颜色,保留原透明度
	 */
	public static Color darken(Color source, int stepDown) {
		// Every channel drops by the same amount and is floored at 0; example: darken(orange, 10)
		// gives (232, 111, 0), since blue 0 - 10 clamps to 0.
		int r = source.getRed() - stepDown;
		int g = source.getGreen() - stepDown;
		int b = source.getBlue() - stepDown;
		if (r < 0) {
			r = 0;
		}
		if (g < 0) {
			g = 0;
		}
		if (b < 0) {
			b = 0;
		}
		// Alpha is copied unchanged; only the floor is checked, so a negative stepDown that pushes
		// a channel past 255 makes the Color constructor throw IllegalArgumentException.
		return new Color(r, g, b, source.getAlpha());

	}

	/**
	 * 将现有颜色的各分量提高给定值(不超过 255)来得到更亮的颜色.
	 * 
	 * @param source
	 *            - 原始颜色
	 * @param stepUp
	 *            - 色彩间隔
	 * @return 变亮后的颜色,保留原透明度
	 */
	public static Color lighten(Color source, int stepUp) {
		// Every channel rises by the same amount and is capped at 255; example:
		// lighten(paleYellow, 30) gives (255, 255, 168).
		int r = source.getRed() + stepUp;
		int g = source.getGreen() + stepUp;
		int b = source.getBlue() + stepUp;
		if (r > 255) {
			r = 255;
		}
		if (g > 255) {
			g = 255;
		}
		if (b > 255) {
			b = 255;
		}
		// Alpha is copied unchanged; only the cap is checked, so a negative stepUp taking a
		// channel below 0 makes the Color constructor throw IllegalArgumentException.
		return new Color(r, g, b, source.getAlpha());
	}
}

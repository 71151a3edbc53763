/*
 * Paints a centered notice: a black box sized to the message, a one-pixel white frame around it,
 * and the message in white. run does nothing, so this screen shows only what paint draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 字數不足提示
 */
public final class MinLengthHint extends BaseCanvas {

	/**
	 * 原寬度
	 */
	private int originW = stringWidth(getFont(), "\u4e0d\u53ef\u5c0f\u65bc8\u500b\u5b57");
	
	/**
	 * 原高度
	 */
	private int originH = fontHeight(false);
	
	/**
	 * x座標
	 */
	private int originX = (screenWidth - this.originW) / 2;
	
	/**
	 * y座標
	 */
	private int originY = (screenHeight - this.originH) / 2;

	protected final void paint(Graphics g) {
		setColor(g, 0);
		// The fill covers originX-2 through originX+originW+1, which is originW+4 pixels.
		g.fillRect(originX - 2, originY - 2, originW + 4, originH + 4);
		setColor(g, 16777215);
		// The top, left and right frame lines sit one pixel outside the fill, at x originX-3 and
		// originX+originW+2 and at y originY-3.
		g.drawLine((originX - 2) - 1, (originY - 2) - 1, originX + originW - 2 + 4, (originY - 2) - 1);
		g.drawLine((originX - 2) - 1, (originY - 2) - 1, (originX - 2) - 1, (originY - 2) - 1 + originH + 4);
		g.drawLine(originX + originW - 2 + 4, (originY - 2) - 1, originX + originW - 2 + 4, (originY - 2) - 1 + originH + 4);
		g.drawLine((originX - 2) - 1, (originY - 2) - 1 + originH + 4, originX + originW - 2 + 4, (originY - 2) - 1 + originH + 4);
		setColor(g, 0xffffff);
		drawString(g, "\u4e0d\u53ef\u5c0f\u65bc8\u500b\u5b57", originX, originY);
	}

	public final void run() {
	}
}

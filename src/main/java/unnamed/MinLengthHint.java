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

	/**
	 * The box is the text bounds padded by 2 pixels on each side. The white outline starts one
	 * pixel above and left of that box.
	 */
	protected final void paint(Graphics g) {
		int origin_x = this.originX;
		int origin_y = this.originY;
		int width = this.originW;
		int height = this.originH;

		setColor(g, 0);
		// The fill covers originX-2 through originX+width+1, which is width+4 pixels.
		g.fillRect(origin_x - 2, origin_y - 2, width + 4, height + 4);
		setColor(g, 16777215);
		g.drawLine((origin_x - 2) - 1, (origin_y - 2) - 1, origin_x + width - 2 + 4, (origin_y - 2) - 1);
		g.drawLine((origin_x - 2) - 1, (origin_y - 2) - 1, (origin_x - 2) - 1, (origin_y - 2) - 1 + height + 4);
		g.drawLine(origin_x + width - 2 + 4, (origin_y - 2) - 1, originX + width - 2 + 4, (origin_y - 2) - 1 + height + 4);
		g.drawLine((origin_x - 2) - 1, (origin_y - 2) - 1 + height + 4, origin_x + width - 2 + 4, (origin_y - 2) - 1 + height + 4);
		setColor(g, 0xffffff);
		// The text is centred on the canvas, because originX and originY were worked out from its
		// width and the font height.
		drawString(g, "\u4e0d\u53ef\u5c0f\u65bc8\u500b\u5b57", originX, originY);
	}

	public final void run() {
	}
}

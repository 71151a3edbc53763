/*
 * Draws a full-screen loading display: a centered label, a run of dots that grows on each call and
 * then restarts, and a two-pixel progress bar beneath it. The constructor sizes and centers
 * everything from BaseCanvas font and screen metrics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 進度
 */
public class LoadingIndicator {

	int left;
	int top;
	int barWidth;
	int backColor;
	int loadingTextWidth, dotWidth; //loading text & dot width
	int tick = 0; //for counter
	
	public void drawProgress(Graphics g, int total, int cur){
		tick++;
		g.setColor(this.backColor);
		g.fillRect(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
		if(this.left == 0) return;
				
		// Integer percent: cur 3 of total 4 gives 75, and a total of zero throws
		// ArithmeticException.
		int per = (cur*100) / total;
		int lastColor = g.getColor();
		g.setColor(0x4d4d4f);
		BaseCanvas.drawString(g, "\u8f09\u5165\u4e2d", left, top);
		//draw dot
		for(int i=0; i < tick%9; i++){
			int dx = left + loadingTextWidth + (dotWidth*i);
			BaseCanvas.drawString(g,".", dx, top);
		}
		int y = top + BaseCanvas.fontHeight(true) + 2;
		//draw bar
		g.drawLine(left, y, left + (per*(barWidth-1))/100, y);
		g.drawLine(left, y+1, left + (per*(barWidth-1))/100, y+1);
		g.setColor(lastColor);		
	}
	
	public LoadingIndicator(){
		backColor = 0xffffff;
		barWidth = BaseCanvas.stringWidth(BaseCanvas.getFont(),"\u8f09\u5165\u4e2d........");
		left = (BaseCanvas.screenWidth-barWidth)/2;
		top = (BaseCanvas.screenHeight-BaseCanvas.fontHeight(true))/2;
		loadingTextWidth = BaseCanvas.stringWidth(BaseCanvas.getFont(), "\u8f09\u5165\u4e2d");
		dotWidth = BaseCanvas.stringWidth(BaseCanvas.getFont(), ".");
	}
}

/*
 * Shows one of three text pages, chosen by mode and word-wrapped from GameScreen2.strings, over a
 * tiled panel background. nextScreen may show a dialog first, then sets active so paint starts
 * drawing. It polls keys every 150 ms and moves scrollOffset a page at a time until key code -7 or
 * game action 8 ends the loop. dispose recomputes the GameScreen2 offsets.
 */
package unnamed;

import au.Authorize;

import javax.microedition.lcdui.Graphics;

/**
 * 文字檢視器
 */
public final class TextViewer extends BaseCanvas
{
  /**
   * 目前的行數
   */
  private int scrollOffset;
  private volatile int done;
  
  String[] lines;
  
  /**
   * 顯示類型
   */
  private int mode;
  
  int alignMode;

  /**
   * 寬度
   */
  private int panelColumns;
  
  /**
   * 面板列數
   */
  private int panelRows;
  
  /**
   * 面板長度
   */
  int panelWidth;
  
  /**
   * 面板高度
   */
  int panelHeight;
  
  private int lineSpacing;
  
  private int visibleLines;
  
  private boolean active = false;

  /**
   * 依顯示類型載入文字
   */
  public TextViewer(int mode)
  {
    this.lineSpacing = fontHeight(true);
    // 174 pixels are given to text, so a 12-pixel line height yields 14 visible lines.
    this.visibleLines = 174 / this.lineSpacing;
    this.mode = mode;
    int select = -1;
    
    this.panelColumns = 16;
    switch (this.mode)
    {
      case 0:
          this.panelRows = 17;
    	  select = (Authorize.a(3).equals("CHT") ? 2 : 1);
          this.alignMode = 1;
          break;
      case 1:
          this.panelRows = 17;
          select = 3;
          this.alignMode = 2;
          break;
      case 2:
          this.panelRows = 17;
          select = 4;
          this.alignMode = 2;
    }
    // For any mode other than 0 to 2, select stays -1, which leaves lines and the panel size
    // unset.
    if (select != -1)
    {
      this.panelWidth = this.panelColumns * 12;
      this.panelHeight = this.panelRows * 12;
      // The second argument is panelHeight minus 36; with 17 rows of 12 pixels that is 204 - 36 =
      // 168.
      this.lines = wrapText(GameScreen2.strings[select], this.panelHeight - 36);
    }
  }

  protected final void paint(Graphics g)
  {
    // Nothing is drawn until nextScreen sets active, which happens after the optional dialog.
    if (!this.active)
    {
      return;
    }
    GameScreen2.fillArea(g, 8445951, GameScreen2.offsetX, 0, 240, screenHeight);
    GameScreen2.drawTiled(g, 0, 1, GameScreen2.offsetX, 0, 0, screenHeight);
    GameScreen2.drawTiled(g, 0, 2, GameScreen2.offsetX + (240 - GameScreen2.sprites[0].frameWidth(2)), 0, 0, screenHeight);
    GameScreen2.drawScrollPanels(g, false, true, false, false, 0);
    GameScreen2.drawSpriteArea(g, 3, (screenWidth - this.panelWidth) / 2, GameScreen2.offsetY + 24, this.panelWidth, this.panelHeight);
    applyFont(g);
    setColor(g, 8445951);
    for (int i = 0; i < this.visibleLines; i++)
    {
      if (this.scrollOffset + i >= this.lines.length)
      {
        break;
      }
      // Alignment 1 starts each line at offsetX+36; any other value centers each line by its
      // measured width.
      drawString(g, this.lines[(this.scrollOffset + i)], this.alignMode == 1 ? GameScreen2.offsetX + 36 : (screenWidth - stringWidth(getFont(), this.lines[(this.scrollOffset + i)])) / 2, GameScreen2.offsetY + 36 + i * this.lineSpacing);
    }
    // Mode 2 never draws the page markers. Frame 10 appears when earlier text exists and frame 11
    // when later text exists, both at the panel's bottom-right corner, placed using frame 10's
    // size.
    if (this.mode != 2)
    {
      if (this.scrollOffset != 0)
      {
        GameScreen2.sprites[3].drawFrame(g, 10, (screenWidth - this.panelWidth) / 2 + this.panelWidth - GameScreen2.sprites[3].frameWidth(10), GameScreen2.offsetY + 24 + this.panelHeight - GameScreen2.sprites[3].frameHeight(10));
      }
      if (this.scrollOffset + this.visibleLines < this.lines.length)
      {
        GameScreen2.sprites[3].drawFrame(g, 11, (screenWidth - this.panelWidth) / 2 + this.panelWidth - GameScreen2.sprites[3].frameWidth(10), GameScreen2.offsetY + 24 + this.panelHeight - GameScreen2.sprites[3].frameHeight(10));
      }
    }
  }

  /**
   * 處理捲動輸入，直到離開
   */
  protected final BaseCanvas nextScreen()
  {
    if (this.mode != 2)
    {
      showDialog("", GameScreen2.strings[17]);
    }
    this.active = true;
    this.scrollOffset = 0;
    this.done = 0;
    while (this.done != 1)
    {
      sleep(150L);
      if ((gameAction != 0) || (keyCode != 0))
      {
        if (keyCode == -7)
        {
          this.done = 1;
        }
        else
        {
          switch (gameAction)
          {
            case 1:
            case 2:
              // Paging back is clamped at 0. With 14 lines visible, an offset of 5 goes to 0, and
              // so does exactly 14, because the test is strict.
              this.scrollOffset = ((this.scrollOffset > this.visibleLines) ? this.scrollOffset - this.visibleLines : 0);
              break;
            case 5:
            case 6:
              // Paging forward moves only while the next page would start before the end: with 30
              // lines and 14 visible, the offsets go 0, 14, 28 and then stop.
              this.scrollOffset = ((this.scrollOffset + this.visibleLines < this.lines.length) ? this.scrollOffset + this.visibleLines : this.scrollOffset);
              break;
            case 8:
              this.done = 1;
          }
        }
        refresh();
      }
    }
    return null;
  }

  protected final void dispose()
  {
  	GameScreen2.computeOffsets();
  }
}

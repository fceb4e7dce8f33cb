/*
 * Paints a Sprite inside the component bounds in one of several modes: placed at a corner or in
 * the centre, tiled, or stretched as a nine-cell frame whose centre and edges repeat. With no
 * image it fills the bounds with fillColor. setImage, setMode and setCellPadding keep the size or
 * the nine cells in step with the current image and mode. A pointer press inside the bounds queues
 * event 3, and the component never takes focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageBox extends Component {
    
    /**
     * Used only when image is null; paintContent skips the fill when this equals the constant it
     * checks.
     */
    private int fillColor = 0xff0000;

    /**
     * Nine pieces in row-major order: corners at 0, 2, 6 and 8, edges at 1, 3, 5 and 7, and the
     * centre at 4.
     */
    private Sprite[] cells;

    private int cellPadY;

    private int cellPadX;

    public Sprite image;

    /**
     * 1 fit, 2 center, 3 tile, 4 top left, 5 cells, 6 top right; 0 and unknown values go to the
     * default branch of paintContent.
     */
    public byte mode = 0;

    boolean enabled;

    /**
     * The repaint is requested only when there is no image, because only then is the fill colour
     * painted.
     */
    public final void setFillColor(int color) {
        fillColor = color;
        
        if(image == null)
            dirty = true;
    }

    public final void setImage(Sprite s) {
        if(image != s) {
            image = s;
            
            switch(mode) {
            case 1:
                if(image != null)
                    setSize(image.getWidth(), image.getHeight());
                break;

            case 5:
                layoutCells();
                break;
            }
            
            dirty = true;
        }
    }

    public ImageBox(int id) {
        super(id);
    }

    // Splits the image into a 3x3 grid of corner, edge and centre cells
    private void layoutCells() {
        if(image == null)
            return;
        // Non-positive padding discards the cells, so mode 5 then paints nothing; with no image,
        // the cells from an earlier layout are left as they were.
        if(cellPadX <= 0 || cellPadY <= 0) {
            cells = null;
            return;
        }

        if(cells == null) {
            cells = new Sprite[9];
        }

        // Example: a 30x20 image with padding 8x6 gives a 14x8 centre at (8,6), and the
        // bottom-right corner at (22,14).
        int centreWidth = image.getWidth() - 2 * cellPadX;
        int centreHeight = image.getHeight() - 2 * cellPadY;
        cells[0] = new Sprite(image, 0, 0, cellPadX, cellPadY);
        cells[1] = new Sprite(image, cellPadX, 0, centreWidth, cellPadY);
        cells[2] = new Sprite(image, cellPadX + centreWidth, 0, cellPadX, cellPadY);
        cells[3] = new Sprite(image, 0, cellPadY, cellPadX, centreHeight);
        cells[4] = new Sprite(image, cellPadX, cellPadY, centreWidth, centreHeight);
        cells[5] = new Sprite(image, cellPadX + centreWidth, cellPadY, cellPadX, centreHeight);
        cells[6] = new Sprite(image, 0, cellPadY + centreHeight, cellPadX, cellPadY);
        cells[7] = new Sprite(image, cellPadX, cellPadY + centreHeight, centreWidth, cellPadY);
        cells[8] = new Sprite(image, cellPadX + centreWidth, cellPadY + centreHeight, cellPadX, cellPadY);
    }

    /**
     * The cells are rebuilt whatever the current mode is.
     */
    public final void setCellPadding(int padX, int padY) {
        cellPadX = padX;
        cellPadY = padY;

        layoutCells();
    }

    public final void setMode(byte newMode) {
        if(newMode != mode) {
            mode = newMode;
            
            switch(mode) {
            case 1:
                if(image != null) {
                    setSize(image.getWidth(), image.getHeight());
                }
                break;

            case 5:
                layoutCells();
                break;
            }
        }
    }

    /**
     * Unrecognised names leave the mode unchanged.
     */
    public final void setModeByName(String name) {
        if(name.equals("fit"))
            setMode((byte) 1);
        else if(name.equals("top left"))
            setMode((byte) 4);
        else if(name.equals("top right"))
            setMode((byte) 6);
        else if(name.equals("center"))
            setMode((byte) 2);
        else if(name.equals("tile"))
            setMode((byte) 3);
        else if(name.equals("cells"))
            setMode((byte) 5);
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        if(image != null) {
            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);

            switch(mode) {
            case 1:
            case 4:
                // An image of width zero gets a solid rectangle in a fixed colour instead.
                if(image.getWidth() == 0) {
                    g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                    g.setColor(997641);
                    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                } else
                    image.draw(g, bounds.x, bounds.y);
                break;

            case 2:
                // An image larger than the bounds gets a negative offset and is cut by the clip.
                int centerX = bounds.x + (bounds.width - image.getWidth()) / 2;
                int centerY = bounds.y + (bounds.height - image.getHeight()) / 2;
                image.draw(g, centerX, centerY);
                break;

            case 3:
                int tileLeft = bounds.x;
                int tileTop = bounds.y;
                int tileRight = bounds.x + bounds.width;
                int tileWidth = image.getWidth();
                int tileHeight = image.getHeight();
                int tileBottom = tileTop + bounds.height;
                int x;
                int y = tileTop;
                int visW;
                int visH;
                // With a zero width or height, x or y would never advance, so tiling is skipped.
                if(tileHeight != 0 && tileWidth != 0) {
                    do {
                        x = tileLeft;
                        while(x < tileRight) {
                            // The last column is trimmed to the space left: bounds width 50 with
                            // 16-pixel tiles draws at 0, 16, 32 and 48, and the last draw keeps 2
                            // pixels.
                            visW = tileRight - x;
                            visH = Math.min(tileHeight, tileBottom - y);
                            image.drawClipped(g, x, y, visW, visH);
                            x += tileWidth;
                        }
                    } while((y += tileHeight) < tileBottom);
                }

                break;

            case 5:
                if(cells == null) {
                    return;
                }
                
                // Counts whole centre repeats that fit. Example: bounds 105x60, padding 8x6 and a
                // 14x8 centre give 89 / 14 = 6 columns and 48 / 8 = 6 rows, a total of 100x60, and
                // a left margin of 2.
                int cellCountX = (bounds.width - 2 * cellPadX) / cells[4].getWidth();
                int cellCountY = (bounds.height - 2 * cellPadY) / cells[4].getHeight();
                int totalWidth = 2 * cellPadX + cells[4].getWidth() * cellCountX;
                int totalHeight = 2 * cellPadY + cells[4].getHeight() * cellCountY;
                int originX = bounds.x + (bounds.width - totalWidth) / 2;
                int originY = bounds.y + (bounds.height - totalHeight) / 2;
                int bodyX = originX + cellPadX;
                int cellIdx;
                // x is reused as a column counter; each column draws its centre cells, then the
                // top and bottom edge pieces.
                for(x = 0; x < cellCountX; ++x) {
                    int bodyY = originY + cellPadY;
                    for(cellIdx = 0; cellIdx < cellCountY; ++cellIdx) {
                        cells[4].draw(g, bodyX, bodyY);
                        bodyY += cells[4].getHeight();
                    }

                    cells[1].draw(g, bodyX, originY);
                    cells[7].draw(g, bodyX, originY + totalHeight - cellPadY);
                    bodyX += cells[4].getWidth();
                }

                // The left and right edges are drawn once per centre row.
                int sideY = originY + cellPadY;
                for(cellIdx = 0; cellIdx < cellCountY; ++cellIdx) {
                    cells[3].draw(g, originX, sideY);
                    cells[5].draw(g, originX + totalWidth - cellPadX, sideY);
                    sideY += cells[3].getHeight();
                }

                cells[0].draw(g, originX, originY);
                cells[2].draw(g, originX + totalWidth - cellPadX, originY);
                cells[6].draw(g, originX, originY + totalHeight - cellPadY);
                cells[8].draw(g, originX + totalWidth - cellPadX, originY + totalHeight - cellPadY);
                break;

            case 6:
                image.draw(g, bounds.x + bounds.width - image.getWidth(), bounds.y);
                break;

            default:
                // Unknown mode: only the outline is drawn, if enabled
                if(enabled) {
                    // Mode 0, the initial value, also lands here, so an image is not drawn until a
                    // mode is set; the width and height are reduced by one so the outline stays
                    // inside the bounds.
                    g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                    g.setColor(255);
                    g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
                }
                break;
            }
        } else if(fillColor != 2130706432) {
            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
            g.setColor(fillColor);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    /**
     * A press inside the bounds queues event 3 and is consumed; a press outside is passed on.
     */
    public final boolean onPointerPressed(int x, int y) {
        if(containsPoint(x, y)) {
            queueEvent(3);
            return true;
        } else {
            return false;
        }
    }

    public final boolean isFocusable() {
        return false;
    }

    public final void setEnabled(boolean flag) {
        enabled = flag;
        dirty = true;
    }

    public final boolean onKeyPressed(int keyCode) {
        return false;
    }
}

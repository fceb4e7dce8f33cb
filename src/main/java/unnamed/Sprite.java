/*
 * Draws one rectangular region of a LazyImage by clipping the Graphics to the region's size and
 * shifting the whole image back by the region's offset. The image is looked up by name from
 * ResourceManager on first use inside ensureLoaded. Each draw and size accessor calls ensureLoaded
 * first, so the sizes are valid only after that lookup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite {

    String imageName;
    private LazyImage image;
    private boolean autoSize;
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;

    public Sprite(String imageName, int offsetX, int offsetY, int width, int height) {
        this.imageName = imageName;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }

    /**
     * Offsets add to the source sprite's offsets, so a region at (2,3) inside a sprite at (10,20)
     * starts at (12,23) in the image; the image reference is shared even while it is still null.
     */
    public Sprite(Sprite other, int offsetX, int offsetY, int width, int height) {
        this.imageName = other.imageName;
        this.image = other.image;
        this.offsetX = other.offsetX + offsetX;
        this.offsetY = other.offsetY + offsetY;
        this.width = width;
        this.height = height;
    }

    /**
     * A zero size with autoSize set means the full image size is filled in once the image loads.
     */
    public Sprite(String imageName) {
        this(imageName, 0, 0, 0, 0);
        this.autoSize = true;
    }

    public Sprite(LazyImage image) {
        if (image.isLoaded() == false) {
            throw new RuntimeException();
        }
        this.imageName = "dynamic";
        this.image = image;
        this.offsetY = 0;
        this.offsetX = 0;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.autoSize = true;
    }

    final void ensureLoaded() {
        if (this.image == null) {
            this.image = ResourceManager.getInstance().getImage(this.imageName);
            if (this.image == null) {
                throw new RuntimeException("Source image not loaded");
            }
            if (this.image.isLoaded() == false) {
                this.image.ensureLoaded();
            }
            if (this.autoSize) {
                this.width = this.image.getWidth();
                this.height = this.image.getHeight();
            }
        } else {
            // The size is refilled only when both values are still zero, so a size already set is
            // kept.
            if (this.width == 0 && this.height == 0 && this.autoSize) {
                this.width = this.image.getWidth();
                this.height = this.image.getHeight();
            }
        }
    }

    public final void draw(Graphics graphics, int x, int y) {
        this.ensureLoaded();
        graphics.setClip(x, y, this.width, this.height);
        // Drawing at minus the offset puts the region's top-left at (x, y); for example, offset
        // (16,0) drawn at (100,50) draws the image at (84,50).
        this.image.draw(graphics, x - this.offsetX, y - this.offsetY);
    }

    public final void drawClipped(Graphics graphics, int x, int y, int maxWidth, int maxHeight) {
        this.ensureLoaded();
        graphics.setClip(x, y, Math.min(this.width, maxWidth), Math.min(this.height, maxHeight));
        this.image.draw(graphics, x - this.offsetX, y - this.offsetY);
    }

    public final int getWidth() {
        this.ensureLoaded();
        return this.width;
    }

    public final int getHeight() {
        this.ensureLoaded();
        return this.height;
    }
}

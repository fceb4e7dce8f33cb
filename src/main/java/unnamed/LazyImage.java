/*
 * Wraps a MIDP Image that is decoded from resource bytes only when first needed, and that can be
 * dropped to free memory and decoded again later. A named instance fetches its bytes from
 * ResourceManager in ensureLoaded, load accepts bytes directly, and the Image constructor wraps an
 * existing image under a generated "dynamic" name. The loaded and failed flags together decide
 * whether draw fetches, draws, or shows a red placeholder.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LazyImage {

    public LazyImage(String resourceName) {
        loaded = false;
        failed = false;
        this.resourceName = resourceName;
        // A null name can never be fetched, so the image is marked failed at once and ensureLoaded
        // never tries.
        if (this.resourceName == null) {
            failed = true;
            return;
        } else {
            return;
        }
    }

    public final void load(String name, byte data[]) {
        // Empty or missing bytes set both flags, which stops later ensureLoaded calls and makes
        // draw show the placeholder. A decode error thrown by createImage is not caught here.
        if (data == null || data.length <= 0) {
            failed = true;
            loaded = true;
            return;
        } else {
            image = Image.createImage(data, 0, data.length);
            resourceName = name;
            width = image.getWidth();
            height = image.getHeight();
            failed = false;
            loaded = true;
            return;
        }
    }

    public LazyImage(Image source) {
        loaded = false;
        failed = false;
        image = source;
        // Names run dynamic0, dynamic1 and so on, and unload relies on this prefix to keep such
        // images in memory.
        resourceName = (new StringBuffer().append("dynamic").append(counter++).toString());
        width = source.getWidth();
        height = source.getHeight();
        loaded = true;
    }

    public final void draw(Graphics g, int x, int y) {
        // The 25 by 25 red square is drawn before any load attempt, so a load that fails inside
        // this call shows the square only from the next draw.
        if (failed) {
            g.setColor(0xff0000);
            g.fillRect(x, y, 25, 25);
        }
        if (!loaded)
            ensureLoaded();
        // a failed image has no data; only the placeholder is shown
        if (image != null)
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void ensureLoaded() {
        if (loaded || failed) {
            return;
        }
        try {
            // Width and height stay 0 until this succeeds. Missing data or any exception sets
            // failed, after which ensureLoaded never retries; only load can clear the flag.
            byte data[] = ResourceManager.getInstance().getRawData(resourceName);
            if (data == null)
                throw new Throwable((new StringBuffer().append("Image data is not available [").append(resourceName).append("]")
                        .toString()));
            image = Image.createImage(data, 0, data.length);
            width = image.getWidth();
            height = image.getHeight();
            loaded = true;
        } catch (Throwable e) {
            image = null;
            failed = true;
        }
    }

    public final void unload() {
        // an image built in memory has no data to load it from again
        if (loaded && !resourceName.startsWith("dynamic")) {
            image = null;
            loaded = false;
        }
    }

    private Image image;
    private String resourceName;
    private int width;
    private int height;
    private boolean loaded;
    private boolean failed;
    private static int counter = 0;
}

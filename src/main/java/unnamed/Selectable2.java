package unnamed;

public interface Selectable2 {

    String getTitle();

    void activate();

    void setTitle(String title);

    String getSubtitle();

    void setIndex(int index);

    void setSize(int width, int height);

    void setColor(int red, int green, int blue);
}

package unnamed;

// a server-sent portal page or change that the client cannot apply: what failed, how, and on which element
public class ModException extends Exception {
    public int category;
    public int code;
    public int detail;

    public ModException(int category, int code, int detail) {
        this.category = category;
        this.code = code;
        this.detail = detail;
    }
}

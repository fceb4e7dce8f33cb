package unnamed;

// failed result carrying the message to show
public final class LoginError implements LoginResult {
    public String text;

    public LoginError(String text) {
       this.text = text;
    }

    public final boolean succeeded() {
       return false;
    }
}

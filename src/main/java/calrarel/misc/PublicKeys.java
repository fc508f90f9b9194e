package calrarel.misc;

/**
 * A canvas whose key events CalraRel hands back through its global key calls.
 */
public interface PublicKeys {

    public void __keyPressed(int keyCode);

    public void __keyRepeated(int keyCode);

    public void __keyReleased(int keyCode);
}

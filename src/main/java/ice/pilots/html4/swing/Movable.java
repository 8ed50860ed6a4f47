package ice.pilots.html4.swing;

/**
 * A control that the view places in its own coordinates.
 */
interface Movable {

    void syncDom(int x, int y, boolean visible);
}

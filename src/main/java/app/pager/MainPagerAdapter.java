package app.pager;

import b.m.a.j;
import b.m.a.r;

public class MainPagerAdapter extends r {
    /**
     * Forwards the manager to the superclass constructor and adds nothing else.
     */
    public MainPagerAdapter(j manager) {
        super(manager);
    }
}

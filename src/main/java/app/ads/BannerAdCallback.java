package app.ads;

public class BannerAdCallback extends c.c.b.c.a.b_2 {
    public final BannerAdLoader owner;

    /**
     * The owner is kept so b() reuses its loader and shared request.
     */
    public BannerAdCallback(BannerAdLoader owner) {
        this.owner = owner;
    }

    // Reloads the interstitial ad
    @Override
    public void b() {
        owner.adLoader.a(owner.adRequest);
    }
}

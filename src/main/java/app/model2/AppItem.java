/*
 * Holds one promoted app's icon URL, display name and link as public mutable fields.
 */
package app.model2;

public class AppItem {

    public String iconUrl;
    public String name;
    public String link;

    public AppItem(String iconUrl, String name, String link) {

        this.iconUrl = iconUrl;
        this.name = name;
        this.link = link;
    }
}

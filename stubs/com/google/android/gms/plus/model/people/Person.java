// Stand-in for Google Play services, which no registry here serves: the signed-in person that
// GoogleApiClient reads from this machine's system properties.
package com.google.android.gms.plus.model.people;

public class Person {

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String displayName;
    private final Image image;

    public Person(String displayName, String imageUrl) {
        this.displayName = displayName;
        this.image = new Image(imageUrl);
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }
}

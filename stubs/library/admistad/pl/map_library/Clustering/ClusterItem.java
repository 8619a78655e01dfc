// A stand-in for the admistad map library's clustered item, which is not served; a Java interface,
// so Kotlin reads its getters as properties.
package library.admistad.pl.map_library.Clustering;

public interface ClusterItem {
    double getLatitude();

    double getLongitude();

    String getTitle();

    String getSnippet();
}

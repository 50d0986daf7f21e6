// Stand-in for Play services' FusedLocationProviderApi (renamed d_2).
package p2;

public interface d_2 {
}

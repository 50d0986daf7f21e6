// Stand-in for Play services' GoogleApiAvailabilityLight (renamed e_2): the client library's version code.
package X1;

public class e_2 {
    /** GOOGLE_PLAY_SERVICES_VERSION_CODE: from 11717000 on, the fused location client is used. */
    public static int c = 12451000;
}

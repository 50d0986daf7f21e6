// Stand-in for Play services' Api (renamed e_2): names an API that a client is built with.
package Y1;

public class e_2 {
    public final String name;

    public e_2(String name) {
        this.name = name;
    }
}

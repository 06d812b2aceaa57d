package standin;

/**
 * Part of the stand-in server ({@link StandInServer}).
 *
 * A group of stand-in endpoints: a class in stubs/standin/routes/ that implements this,
 * annotated {@code @ServiceProvider(Routes.class)}, adds its endpoints to the router when the
 * stand-in server starts.
 */
public interface Routes {

    void addTo(Router router);
}

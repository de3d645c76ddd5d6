package www.conduit.app.pgplugins.appcreator.nav;

// The list navigation laid out as a grid
public class GridNavActivity extends ListNavActivity
{
    /**
     * Uses the grid_ layouts and ids instead of the list_ ones.
     */
    @Override
    protected String getKind()
    {
        return "grid";
    }
}

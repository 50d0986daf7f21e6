package accessibility

import app.adapter.ComponentAdapter

/**
 * The node provider for API 26 and above.
 */
class NodeProviderApi26(compat: ComponentAdapter) : NodeProviderApi19(compat)

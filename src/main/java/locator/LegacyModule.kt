package locator

/** The SDK's earlier module, reached through its own service locator (the legacy migration reads its database). */
class LegacyModule(val serviceLocator: Any)

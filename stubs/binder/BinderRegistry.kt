package binder

/** Stand-in (Firebase component registry); nothing of it is called. */
class BinderRegistry

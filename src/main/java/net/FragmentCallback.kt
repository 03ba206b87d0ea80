package net

/** Callback held by a fragment (kind 0: the speed-test screen); none of its members is called. */
class FragmentCallback(val fragment: Any, val kind: Int)

package metrics

/** ResultsHolder's default task mapper; no member of it is called. */
class TestMetrics

package rules;

/** Stand-in for Firebase measurement's rules (EES) evaluation result. */
public class EvaluationResult {
    public Object currentEvent;
    public Object originalEvent;
    public Object createdEvents = new java.util.ArrayList();
}

package javax.tv.service.guide;

/**
 * The program events of a service. A disc has none, so nothing is asked of it here.
 */
public interface ProgramSchedule
{
}

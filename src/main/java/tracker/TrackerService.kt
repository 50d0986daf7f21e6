package tracker

/**
 * The app's tracking service, resolved through Application.trackerService.
 */
class TrackerService

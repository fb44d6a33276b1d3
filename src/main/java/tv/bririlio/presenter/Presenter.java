package tv.bririlio.presenter;

/**
 * Life cycle shared by the playlist and video presenters; the view is handed in untyped and cast by
 * each presenter.
 */
public interface Presenter
{
    void destroy();

    void setView(Object view);

    void start();

    void stop();
}

package standin;

/**
 * Part of the stand-in server ({@link StandInServer}).
 *
 * Answers the calls to one path of the stand-in server, the answer worked out from the call.
 */
public interface Endpoint {

    Reply answer(Call call) throws Exception;
}

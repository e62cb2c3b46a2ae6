#version 150
// Bends the copied frame (Sampler0) around the quad centre: Mode 0 = black hole, 1 = ripple ring.
uniform sampler2D Sampler0;
uniform vec2 ScreenSize;
uniform float Einstein;
uniform float Horizon;
uniform float Spin;
uniform vec4 RingColor;
uniform float Mode;
uniform float Progress;
uniform float Fade;
in vec2 texCoord0;
out vec4 fragColor;
void main() {
    vec2 p = texCoord0 * 2.0 - 1.0;
    float r = length(p);
    vec2 screen = gl_FragCoord.xy / ScreenSize;
    // screen-space size of one quad unit, so offsets follow the quad's size on screen
    vec2 unit = fwidth(screen) / max(fwidth(p), vec2(1e-6));
    vec2 dir = r > 1e-4 ? p / r : vec2(0.0);
    vec3 tint = vec3(0.0);
    vec2 off = vec2(0.0);
    float dark = 0.0;
    if (Mode < 0.5) {
        float edge = 1.0 - smoothstep(0.55, 1.0, r);
        float a = Spin * (1.0 - r);
        mat2 rot = mat2(cos(a), sin(a), -sin(a), cos(a));
        off = rot * dir * (Einstein * Einstein / max(r, 0.05)) * edge * Fade;
        dark = (1.0 - smoothstep(Horizon * 0.85, Horizon * 1.15, r)) * Fade;
        float ring = exp(-pow((r - Einstein) / 0.04, 2.0)) * Fade;
        tint = RingColor.rgb * ring * 0.6;
    } else {
        float d = r - Progress;
        float wave = exp(-d * d / 0.015) * (1.0 - Progress) * Fade * (1.0 - smoothstep(0.9, 1.0, r));
        off = dir * wave * 0.08;
        tint = RingColor.rgb * wave * 0.35;
    }
    vec3 col = texture(Sampler0, screen - off * unit).rgb;
    fragColor = vec4(mix(col, vec3(0.0), dark) + tint, 1.0);
}

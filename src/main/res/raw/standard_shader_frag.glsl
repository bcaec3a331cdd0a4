precision mediump float;

uniform vec4 u_Color;
// shape type, selection highlight, shadow strength, fade
uniform vec4 u_Bary;
// the shape's share of the quad in x and y (the rest is its shadow), inverted scale in x and y
uniform vec4 u_Bary2;

varying vec2 v_TexCoordinate;

void main() {
	// 1 on the shape's edge, 1 / share on the quad's
	vec2 d = abs(v_TexCoordinate - 0.5) * 2.0 / u_Bary2.xy;
#ifdef shape_circle
	float r = length(d);
#else
	float r = max(d.x, d.y);
#endif
	float shadowEnd = 1.0 / max(u_Bary2.x, u_Bary2.y);
	float shadow = u_Bary.z * (1.0 - clamp((r - 1.0) / max(shadowEnd - 1.0, 0.001), 0.0, 1.0));
#ifdef quality_high
	float inside = 1.0 - smoothstep(0.98, 1.0, r);
#else
	float inside = step(r, 1.0);
#endif
	vec4 color = mix(vec4(0.0, 0.0, 0.0, shadow), vec4(u_Color.rgb + u_Bary.y, 1.0), inside);
	gl_FragColor = vec4(color.rgb, color.a * u_Color.a * u_Bary.w);
}
